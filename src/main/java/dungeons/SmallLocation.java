/*
 * Holds a block position and an isNecessary flag, and reads or writes them in a configuration
 * section under the keys x, y, z and n.
 */
package dungeons;

import org.bukkit.configuration.ConfigurationSection;

public class SmallLocation {

    public int x;
    public int y;
    public int z;
    public boolean isNecessary;

    public SmallLocation() {
        x = 0;
        y = 0;
        z = 0;

        isNecessary = false;
    }

    public SmallLocation(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;

        isNecessary = false;
    }

    /**
     * Missing coordinates default to 0, and n counts only when it is stored as a boolean.
     */
    public SmallLocation(ConfigurationSection cs) {

        if(cs.isSet("x"))
            x = cs.getInt("x");
        else
            x = 0;

        if(cs.isSet("y"))
            y = cs.getInt("y");
        else
            y = 0;

        if(cs.isSet("z"))
            z = cs.getInt("z");
        else
            z = 0;

        if(cs.isBoolean("n"))
            isNecessary = cs.getBoolean("n");        
        else
            isNecessary = false;
    }

    public void save(ConfigurationSection cs) {
        cs.set("x", x);
        cs.set("y", y);
        cs.set("z", z);

        // n is written only when true, so a missing key reads back as false.
        if(isNecessary)
            cs.set("n", true);
    }

    @Override
    public String toString() {
        // Produces text such as "X: 1|Y: 64|Z: -3".
        StringBuilder sb = new StringBuilder();

        sb.append("X: ");
        sb.append(String.valueOf(x));
        sb.append("|Y: ");
        sb.append(String.valueOf(y));
        sb.append("|Z: ");
        sb.append(String.valueOf(z));

        sb.trimToSize();

        return sb.toString();
    }
}
