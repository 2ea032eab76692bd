// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package org.bukkit.craftbukkit.V.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.V.EntityPlayer;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A player: name, operator flag, given permissions, game mode, item in hand, the messages it got
 * and the inventory it has open. Closing that inventory fires InventoryCloseEvent.
 */
public class CraftPlayer extends CraftEntity implements Player {
    private final String name;
    private final EntityPlayer handle = new EntityPlayer();
    private final Map<String, Boolean> permissions = new HashMap<>();
    public final List<String> messages = new ArrayList<>();
    private boolean op, echo;
    private GameMode gameMode = GameMode.SURVIVAL;
    private ItemStack itemInHand;
    private Inventory open;

    public CraftPlayer(String name, Location location, boolean echo) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.echo = echo;
        self = this;
        location.getWorld().addEntity(this);
    }

    public EntityPlayer getHandle() { return handle; }

    @Override
    public String getName() { return name; }

    public void setOp(boolean op) { this.op = op; }

    public void setPermission(String permission, boolean value) { permissions.put(permission.toLowerCase(), value); }

    /** A given permission, else its plugin.yml default (op when it declares none). */
    @Override
    public boolean hasPermission(String permission) {
        Boolean given = permissions.get(permission.toLowerCase());
        if (given != null) return given;
        String def = Bukkit.getPluginManager().getPermissionDefault(permission);
        return def == null || def.equals("op") ? op : def.equals("not op") ? !op : def.equals("true");
    }

    @Override
    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    @Override
    public ItemStack getItemInHand() { return itemInHand; }

    public void setItemInHand(ItemStack is) { itemInHand = is; }

    @Override
    public void openInventory(Inventory inventory) { open = inventory; }

    /**
     * Returns the bare Inventory, or null when none is open, whereas Bukkit's getOpenInventory
     * returns an InventoryView that is never null.
     */
    public Inventory getOpenInventory() { return open; }

    public void closeInventory() {
        Inventory inv = open;
        open = null;
        if (inv != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
    }

    @Override
    public void sendMessage(String message) {
        // Messages are only recorded here and printed to standard output when echo is set, while
        // the real CraftPlayer sends them to the player's client.
        messages.add(message);
        if (echo) System.out.println(name + ": " + message);
    }

    @Override
    public void sendMessage(String[] lines) {
        for (String s : lines) sendMessage(s);
    }

    @Override
    public String toString() { return "Player " + name; }
}
