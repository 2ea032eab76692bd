// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.potion;

/** A status effect by its id 1..23; the plug-in names two of them. */
public final class PotionEffectType {
    private static final PotionEffectType[] byId = new PotionEffectType[24];
    public static final PotionEffectType SLOW = getById(2), INVISIBILITY = getById(14);
    private final int id;

    private PotionEffectType(int id) { this.id = id; }

    public int getId() { return id; }

    public static PotionEffectType getById(int id) {
        if (id < 1 || id >= byId.length) return null;
        if (byId[id] == null) byId[id] = new PotionEffectType(id);
        return byId[id];
    }
}
