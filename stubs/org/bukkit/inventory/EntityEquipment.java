// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.inventory;

public class EntityEquipment {
    private ItemStack helmet, chestplate, leggings, boots, hand;

    public ItemStack getHelmet() { return helmet; }

    public void setHelmet(ItemStack is) { helmet = is; }

    public void setChestplate(ItemStack is) { chestplate = is; }

    public void setLeggings(ItemStack is) { leggings = is; }

    public void setBoots(ItemStack is) { boots = is; }

    public ItemStack getItemInHand() { return hand; }

    public void setItemInHand(ItemStack is) { hand = is; }

    /** Nothing drops in the stand-in, so the chances are not kept. */
    public void setHelmetDropChance(float chance) { }

    public void setChestplateDropChance(float chance) { }

    public void setLeggingsDropChance(float chance) { }

    public void setBootsDropChance(float chance) { }

    public void setItemInHandDropChance(float chance) { }
}
