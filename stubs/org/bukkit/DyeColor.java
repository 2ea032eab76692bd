// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

/** Wool colours in the order of their wool data values 0..15. */
public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public static DyeColor getByWoolData(byte data) {
        return data >= 0 && data < values().length ? values()[data] : null;
    }
}
