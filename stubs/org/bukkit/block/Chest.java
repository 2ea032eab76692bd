// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    Chest(Block block) { super(block); }

    public Inventory getBlockInventory() { return block.getWorld().chestAt(block.getX(), block.getY(), block.getZ()); }
}
