/*
 * Packs a mob's spawn settings into two numbers, an age-data byte and a data short, which are read
 * from and saved to a configuration section as ints; the other methods read and change bit fields
 * inside them, and spawnEntity turns them into entity settings.
 */
package dungeons;

import org.bukkit.configuration.ConfigurationSection;

public class MobData {

    private byte ageData;

    private short data;

    public MobData(ConfigurationSection cs){
        // The config values are ints cast down, so only their low 8 and 16 bits are kept.
        ageData=(byte)cs.getInt("age-data");
        data=(short)cs.getInt("data");
    }
    public MobData(byte ageData, short data) {
        this.ageData = ageData;
        this.data = data;
    }

    public MobData() {
        ageData = 0;
        data = 0;
    }

    /*
     * ageData bits:
     * bit 1 - type
     * bit 2 - baby
     * bits 3-6 - color (0..15)
     * the whole byte is also used as the slime size
     */
    void setBaby(boolean value) {
        // The bit is set first and then flipped off by XOR when value is false; for example 0b110
        // with false becomes 0b010.
        ageData = (byte) (ageData | 0b100);
        if (!value) {
            ageData = (byte) (ageData ^ 0b100);
        }//end if
    }

    public byte getAgeData() {
        return ageData;
    }

    public short getData() {
        return data;
    }

    boolean isBaby() {
        return ((ageData & 0b100) != 0);
    }

    void setType(boolean value) {
        ageData = (byte) (ageData | 0b10);
        if (!value) {
            ageData = (byte) (ageData ^ 0b10);
        }//end if
    }

    boolean getType() {
        return ((ageData & 0b10) != 0);
    }

    void setSize(byte value) {
        // Overwrites the whole byte, so any baby, type and color bits are replaced.
        ageData = value;
    }

    byte getSize() {
        return ageData;
    }

    void setColor(byte color) {
        // Only the low 4 bits of color are kept and moved up 3 places; color 5 on a zero byte
        // gives 5<<3 = 40.
        ageData = (byte) ((ageData & ~0b1111000) | ((color & 0b1111) << 3));
    }

    byte getColor() {
        return (byte) ((ageData >> 3) & 0b1111);
    }

    void setHorseStyle(short style) {
        // Style uses the low 4 bits of data, so style 3 on zero data gives 3.
        data = (short) ((data & ~0b1111) | (style & 0b1111));
    }

    short getHorseStyle() {
        return (short)(data & 0b1111);
    }

    void setHorseVariant(short variant) {
        // Variant uses bits 4 to 7 of data; variant 2 gives 2<<4 = 32 and leaves the style bits
        // alone.
        data = (short) ((data & ~0b11110000) | ((variant & 0b1111) << 4));
    }

    short getHorseVariant() {
        return (short)((data >> 4) & 0b1111);
    }
    
    void save(ConfigurationSection cs){
        cs.set("age-data", (int)ageData);
        cs.set("data", (int)data);
    }
    
    @Override
    public String toString(){
        StringBuilder sb=new StringBuilder("baby: ");
        sb.append(isBaby());
        sb.append(" type: ");
        sb.append(getType());
        sb.append(" size: ");
        sb.append(getSize());
        sb.append(" color: ");
        sb.append(getColor());
        sb.trimToSize();
        return sb.toString();
    }//end toString
}//end MobData
