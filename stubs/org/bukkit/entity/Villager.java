// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

public interface Villager extends Ageable {
    enum Profession {
        FARMER, LIBRARIAN, PRIEST, BLACKSMITH, BUTCHER;

        public static Profession getProfession(int id) { return id >= 0 && id < values().length ? values()[id] : null; }
    }

    void setProfession(Profession profession);
}
