// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/**
 * Items by numeric id whose meta keeps only a display name; equals and serialize use that name
 * alone, where Bukkit compares and stores the whole meta.
 */
public class ItemStack {
    private final int type, amount;
    private final short damage;
    private final byte data;
    private ItemMeta meta;

    public ItemStack(Material m) { this(m.getId(), 1, (short) 0, (byte) 0); }

    public ItemStack(int type, int amount, short damage) { this(type, amount, damage, (byte) 0); }

    public ItemStack(int type, int amount, short damage, byte data) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
        this.data = data;
    }

    public int getTypeId() { return type; }

    public int getAmount() { return amount; }

    /** Potions (id 373) carry a PotionMeta. */
    public ItemMeta getItemMeta() {
        // Hands out the live meta, and clone shares it too, where Bukkit gives copies.
        if (meta == null) meta = type == 373 ? new PotionMeta() : new ItemMeta();
        return meta;
    }

    public boolean setItemMeta(ItemMeta m) {
        meta = m;
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack is = new ItemStack(type, amount, damage, data);
        is.meta = meta;
        return is;
    }

    /** The form in which a YAML file keeps it. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type);
        map.put("amount", amount);
        map.put("damage", (int) damage);
        map.put("data", (int) data);
        if (meta != null && meta.getDisplayName() != null) map.put("name", meta.getDisplayName());
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack is = new ItemStack((Integer) map.get("type"), (Integer) map.get("amount"), ((Integer) map.get("damage")).shortValue(),
                ((Integer) map.get("data")).byteValue());
        if (map.containsKey("name")) is.getItemMeta().setDisplayName((String) map.get("name"));
        return is;
    }

    private String name() { return meta == null ? null : meta.getDisplayName(); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) return false;
        ItemStack is = (ItemStack) o;
        return is.type == type && is.amount == amount && is.damage == damage && is.data == data && Objects.equals(is.name(), name());
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, damage, data); }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (name() == null ? "" : " " + name()) + "}"; }
}
