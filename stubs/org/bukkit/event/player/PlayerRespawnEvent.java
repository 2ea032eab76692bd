// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location location;

    public Location getRespawnLocation() { return location; }

    public void setRespawnLocation(Location location) { this.location = location; }

    public PlayerRespawnEvent(Player player, Location location) {
        super(player);
        this.location = location;
    }
}
