// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getName() { return title; }

    public InventoryHolder getHolder() { return holder; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public ItemStack[] getContents() { return items.clone(); }

    public void setContents(ItemStack[] contents) {
        Arrays.fill(items, null);
        System.arraycopy(contents, 0, items, 0, contents.length);
    }

    /** Each item goes to the first empty slot; what finds none is dropped. */
    public void addItem(ItemStack... add) {
        for (ItemStack is : add)
            for (int i = 0; i < items.length; i++)
                if (items[i] == null) {
                    items[i] = is;
                    break;
                }
    }

    public void clear() { Arrays.fill(items, null); }
}
