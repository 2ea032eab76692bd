/*
 * Models one group of mobs tied to a block in a dungeon: entity type, count, optional custom name,
 * optional max health and up to five equipment items. A pack is built directly or from a
 * configuration section, edited through setters, written back by save, and turned into entities by
 * spawn. spawn fires a cancellable PackSpawnEvent, spawns using the values read back from that
 * event, and then fires PackSpawnedEvent.
 */
package dungeons;

import dungeons.dungeon.DungeonConfig;
import dungeons.events.PackSpawnEvent;
import dungeons.events.PackSpawnedEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class Pack {
    public final int pack_x;
    public final int pack_y;
    public final int pack_z;   
    private int amount;
    /**
     * "NULL" in any letter case means no custom name; setName maps null or empty input to it, and
     * spawn skips naming for it.
     */
    private String name;
    private int maxHealth;
    public final String packType;
    
    private final LokiDungeons plugin;
    private final DungeonConfig dungeon;
    
    /**
     * Slots 0 to 4 are helmet, chestplate, leggings, boots and hand, in the order spawn applies
     * them; null means the pack has no equipment.
     */
    public ItemStack[] equip = null;
    
    public Pack(String type, int amount, int x, int y, int z, LokiDungeons plugin, DungeonConfig dungeon) {
        packType = type;
        this.amount = amount;
        pack_x = x;
        pack_y = y;
        pack_z = z;
        this.plugin = plugin;
        maxHealth = 0;
        name = "NULL";
        this.dungeon = dungeon;
    }
    
    /**
     * Reads the same keys that save writes, so a saved pack loads back with equal values; the
     * section's own key is not read.
     */
    public Pack(ConfigurationSection cs, LokiDungeons plugin, DungeonConfig dungeon) {
        packType = cs.getString("type");
        amount = cs.getInt("amount");
        maxHealth = cs.getInt("helth");
        name = cs.getString("name");
        pack_x = cs.getInt("x");
        pack_y = cs.getInt("y");
        pack_z = cs.getInt("z");
        
        // Equipment keys he, c, l, b and h fill slots 0 to 4; a missing key leaves its slot null.
        if(cs.isConfigurationSection("equip")) {
            equip = new ItemStack[5];
            ConfigurationSection cs1 = cs.getConfigurationSection("equip");
            
            if(cs1.isSet("he"))
                equip[0] = cs1.getItemStack("he");
            
            if(cs1.isSet("c"))
                equip[1] = cs1.getItemStack("c");
            
            if(cs1.isSet("l"))
                equip[2] = cs1.getItemStack("l");
            
            if(cs1.isSet("b"))
                equip[3] = cs1.getItemStack("b");
            
            if(cs1.isSet("h"))
                equip[4] = cs1.getItemStack("h");
            
            // A section holding only air or nothing is dropped, so after loading equip is either
            // null or holds at least one real item.
            if(isEquipEmpty())
                equip = null;
        }
        
        this.plugin = plugin;
        this.dungeon = dungeon;
    }
    
    /**
     * True when there is no array or every slot is null or air; a lone air helmet still counts as
     * empty.
     */
    private boolean isEquipEmpty() {
        if(equip == null)
            return true;
        
        for(ItemStack item : equip)
            if(item != null && item.getTypeId() != Material.AIR.getId())
                return false;
            
        return true;
    }
    
    public void setHelmet(ItemStack item) {
        // A new array is made only when no slot holds a real item, so no real item is discarded.
        // Without an array, null or air has nothing to clear.
        if(item != null && item.getTypeId() != Material.AIR.getId())
            if(isEquipEmpty())
                equip = new ItemStack[5];
        
        if(equip != null)
            equip[0] = item;
    }
    
    /**
     * Clearing the last real item leaves an array of empty slots, which isEquipEmpty still reports
     * as empty, so save writes no equip section and spawn sets no equipment.
     */
    public void setChest(ItemStack item) {
        if(item != null && item.getTypeId() != Material.AIR.getId())
            if(isEquipEmpty())
                equip = new ItemStack[5];
        
        if(equip != null)
            equip[1] = item;
    }
    
    public void setLeggs(ItemStack item) {
        if(item != null && item.getTypeId() != Material.AIR.getId())
            if(isEquipEmpty())
                equip = new ItemStack[5];
        
        if(equip != null)
            equip[2] = item;
    }
    
    public void setBoots(ItemStack item) {
        if(item != null && item.getTypeId() != Material.AIR.getId())
            if(isEquipEmpty())
                equip = new ItemStack[5];
        
        if(equip != null)
            equip[3] = item;
    } 
    
    public void setHand(ItemStack item) {
        if(item != null && item.getTypeId() != Material.AIR.getId())
            if(isEquipEmpty())
                equip = new ItemStack[5];
        
        if(equip != null)
            equip[4] = item;
    }
    
    public int getAmount() {
        return amount;
    }
    
    public void setAmount(int amount) {
        this.amount = amount;
    }
    
    public int getHealth() {
        return maxHealth;
    }
    
    /**
     * Zero or negative input is ignored, so this setter cannot return health to the default:
     * setHealth(0) after setHealth(20) leaves 20.
     */
    public void setHealth(int health) {
        if(health > 0)
            maxHealth = health;
    }
    
    /**
     * Each '&' becomes the colour character, so "&cBoss" is stored as COLOR_CHAR followed by
     * "cBoss".
     */
    public void setName(String name) {
        if(name == null || name.length() == 0)
            this.name = "NULL";
        else
			this.name = name.replace('&', ChatColor.COLOR_CHAR);
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * The child section is keyed by this object's hashCode in decimal, so saving the same pack
     * again into the same root uses the same key.
     */
    public void save(ConfigurationSection root) {
        ConfigurationSection cs = root.createSection(String.valueOf(this.hashCode()));
        
        cs.set("type", packType);
        cs.set("amount", amount);
        cs.set("x", pack_x);
        cs.set("y", pack_y);
        cs.set("z", pack_z);
        cs.set("helth", maxHealth);
        cs.set("name", name);
        
        // With no real item no equip section is written, and the loader then leaves equip null.
        if(isEquipEmpty())
            return;
        
        cs = cs.createSection("equip");
        
        if(equip[0] != null)
            cs.set("he", equip[0]);
        
        if(equip[1] != null)
            cs.set("c", equip[1]);
        
        if(equip[2] != null)
            cs.set("l", equip[2]);
        
        if(equip[3] != null)
            cs.set("b", equip[3]);
        
        if(equip[4] != null)
            cs.set("h", equip[4]);
    }
    
    @SuppressWarnings("deprecation")
	public void spawn() {
        // Centre of the stored block, one block up: block (10, 64, -3) gives (10.5, 65, -2.5).
        final Location l = new Location(Bukkit.getWorld(plugin.world), pack_x + 0.5, pack_y + 1, pack_z + 0.5);

        // The chunk is loaded before the event and the spawning, so the mobs are created in a
        // loaded chunk.
        l.getChunk().load();

        final PackSpawnEvent event = new PackSpawnEvent(dungeon.getParent().name, amount, EntityType.fromName(packType), name, maxHealth, pack_x, pack_y, pack_z);

        Bukkit.getServer().getPluginManager().callEvent(event);

        if(event.isCancelled())
            return;

        final boolean equipment = !isEquipEmpty();

        // Count, type, health and name are read from the event after dispatch, so changes made by
        // listeners take effect; equipment always comes from this pack.
        LivingEntity[] entities = new LivingEntity[event.getAmount()];

        EntityEquipment eq;
        for (int i = 0; i < event.getAmount(); i++) {
            // The cast requires the event's type to be a living entity.
            entities[i] = (LivingEntity) plugin.getServer().getWorld(plugin.world).spawnEntity(l, event.getPackType());

            // Skeletons are forced to the normal kind and given a bow with a 0.085 drop chance; a
            // pack with equipment then sets the hand item from slot 4.
            if(entities[i].getType() == EntityType.SKELETON) {
                Skeleton s = (Skeleton) entities[i];
                s.setSkeletonType(Skeleton.SkeletonType.NORMAL);
                s.getEquipment().setItemInHand(new ItemStack(Material.BOW));
                s.getEquipment().setItemInHandDropChance(0.085f);
            }

            if(equipment) {
                eq = entities[i].getEquipment();

                eq.setHelmet(equip[0]);
                eq.setChestplate(equip[1]);
                eq.setLeggings(equip[2]);
                eq.setBoots(equip[3]);
                eq.setItemInHand(equip[4]);

                eq.setBootsDropChance(0);
                eq.setHelmetDropChance(0);
                eq.setLeggingsDropChance(0);
                eq.setChestplateDropChance(0);
                eq.setItemInHandDropChance(0);
            }

            // Only a positive value is applied. Max health is set before current health because
            // Bukkit rejects a health above the current maximum.
            if(event.getMaxHealth() > 0) {
                entities[i].setMaxHealth(event.getMaxHealth());
                entities[i].setHealth(event.getMaxHealth());
            }

            if(!event.getName().equalsIgnoreCase("NULL"))
                entities[i].setCustomName(event.getName());

            entities[i].setRemoveWhenFarAway(false);
            // Unloading the dungeon removes them again.
            dungeon.getParent().spawned.add(entities[i]);
        }

        PackSpawnedEvent e = new PackSpawnedEvent(dungeon.getParent().name, entities);
        Bukkit.getServer().getPluginManager().callEvent(e);
    }
}
