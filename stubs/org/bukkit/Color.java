// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

public final class Color {
    public static final Color BLUE = new Color(0x0000FF), AQUA = new Color(0x00FFFF), YELLOW = new Color(0xFFFF00);
    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }
}
