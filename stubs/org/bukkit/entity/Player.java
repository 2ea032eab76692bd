// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public interface Player extends LivingEntity, CommandSender {
    GameMode getGameMode();

    ItemStack getItemInHand();

    void openInventory(Inventory inventory);
}
