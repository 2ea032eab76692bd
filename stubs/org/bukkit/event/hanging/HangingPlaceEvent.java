// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.hanging;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class HangingPlaceEvent extends Event {
    private final Player player;
    private final Block block;

    public Player getPlayer() { return player; }

    public Block getBlock() { return block; }

    public HangingPlaceEvent(Player player, Block block) {
        this.player = player;
        this.block = block;
    }
}
