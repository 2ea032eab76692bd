// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

public interface Ocelot extends Ageable {
    enum Type {
        WILD_OCELOT, BLACK_CAT, RED_CAT, SIAMESE_CAT;

        public static Type getType(int id) { return id >= 0 && id < values().length ? values()[id] : null; }
    }

    void setSitting(boolean sitting);

    void setCatType(Type type);
}
