// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

public enum Material {
    AIR(0), BEDROCK(7), CHEST(54), IRON_FENCE(101), REDSTONE_BLOCK(152), BOW(261);

    private final int id;

    Material(int id) { this.id = id; }

    public int getId() { return id; }
}
