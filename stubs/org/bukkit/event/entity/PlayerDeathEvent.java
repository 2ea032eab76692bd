// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityEvent {
    @Override
    public Player getEntity() { return (Player) entity; }

    public PlayerDeathEvent(Player player) {
        super(player);
    }
}
