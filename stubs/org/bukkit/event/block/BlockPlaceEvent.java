// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
    private final Player player;

    public Player getPlayer() { return player; }

    public BlockPlaceEvent(Block block, Player player) {
        super(block);
        this.player = player;
    }
}
