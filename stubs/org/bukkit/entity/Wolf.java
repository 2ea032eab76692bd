// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

import org.bukkit.DyeColor;

public interface Wolf extends Ageable {
    void setCollarColor(DyeColor color);

    void setAngry(boolean angry);
}
