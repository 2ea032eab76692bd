/*
 * Applies the rules of one configured dungeon world, named by plugin.world, and runs dungeon play
 * from Bukkit events. A portal outside that world is matched as a dungeon entry: the handler
 * selects a configuration, counts the player against the dungeon's limit, teleports them and asks
 * the plugin to load the dungeon. A portal inside the world is matched as an exit and sends the
 * player to the selected exit point. Damage, potion and projectile events aimed at entities in the
 * plugin's bosses list go to their BossEntity, and redstone power at a boss's start block spawns
 * that boss. State shared between handlers is the freezed name list, the live chests list and
 * respawnInfo, which is written on death and read back on respawn.
 */
package dungeons;

import dungeons.dungeon.Dungeon;
import dungeons.dungeon.Entry;
import dungeons.events.DungeonLoadEvent;
import dungeons.events.DungeonPlayerPortalEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.Vector;

/**
 * Each handler first checks the event's world name against plugin.world. Some handlers compare
 * with equals and others with equalsIgnoreCase, so only some of them ignore case.
 */
public class listener implements Listener
{
    private final LokiDungeons plugin;
    /**
     * Maps a lowercased player name to the name of the dungeon they died in. onPlayerDeath writes
     * the entry and onPlayerRespawn removes it, so each death leads to at most one respawn
     * redirect.
     */
    private HashMap<String,String> respawnInfo = new HashMap<>();

    /**
     * The plugin is taken once from LokiDungeons.getInstance() and is shared by every handler and
     * by the inner LootChest and Freeze classes.
     */
    listener() {
        this.plugin = LokiDungeons.getInstance();
    }
    
    /**
     * Setting the destination back to the origin undoes both the position change and the head
     * turn. The freezed check runs only in the dungeon world, so a frozen player elsewhere moves
     * freely.
     */
    @EventHandler
    public void onFreezedMove(PlayerMoveEvent e)
    {
        if(e.getPlayer().getLocation().getWorld().getName().equalsIgnoreCase(this.plugin.world))
        {
            if(freezed.contains(e.getPlayer().getName()))
                e.setTo(e.getFrom());
        }
    }
    
    /**
     * Only players with lokidungeons.interact are handled. The first dungeon whose is_exit or
     * is_entry returns a non-null id handles the event, and the method returns after it. If the
     * DungeonPlayerPortalEvent is cancelled, the method stops before any player count or teleport
     * changes.
     */
    @EventHandler
    public void onPortalEnter(EntityPortalEnterEvent e)
    {
        if(e.getEntityType() != EntityType.PLAYER) return;
        final Player p = (Player) e.getEntity();
        if(!p.hasPermission("lokidungeons.interact")) return;
        if(e.getLocation().getWorld().getName().equals(this.plugin.world))
        {
            for(Dungeon d : plugin.dungeonList)
            {
                // is_exit takes no world argument, because this branch only runs inside the
                // dungeon world.
                String id = d.is_exit(e.getLocation().getBlockX(), e.getLocation().getBlockY(), e.getLocation().getBlockZ());
                if(id != null)
                {
                    DungeonPlayerPortalEvent event = new DungeonPlayerPortalEvent(p, d.name, id, true, d.loaded);
                    plugin.getServer().getPluginManager().callEvent(event);
                    if(event.isCancelled())
                        return;
                    // The exit point comes from the selected configuration when one exists.
                    // Otherwise it comes from the configuration named by the id of the portal that
                    // was entered.
                    final Entry ex = (((d.getSelected() != null) ? d.getSelected().getExit(): d.getDungeonConfig(id).getExit()));
                    final Location l = new Location(plugin.getServer().getWorld(ex.world), ex.x0, ex.y0, ex.z0);
                    // Leaving lowers the player count. Math.max keeps the count at 0 when no
                    // player was counted, instead of letting it fall to -1.
                    d.playersAmount = Math.max(0, d.playersAmount - 1);
                    // The teleport runs in a later sync task, after this handler has returned. The
                    // task loads the target chunk itself before teleporting.
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        @Override
                        public void run()
                        {
                            if(!l.getChunk().isLoaded())
                                l.getChunk().load();
                            p.teleport(l, PlayerTeleportEvent.TeleportCause.PLUGIN);
                        }
                    });
                    // allKilled is called on the selected configuration every time a player leaves
                    // through an exit portal.
                    if(d.getSelected() != null)
                        d.getSelected().allKilled();
                    
                    return;
                }
            }
        }
        else
        {
            Bukkit.getLogger().log(Level.INFO, "[LokiDungeons]: {0}", "player enter portal in dungeon");
            for(Dungeon d : plugin.dungeonList)
            {
                String id = d.is_entry(e.getLocation().getBlockX(), e.getLocation().getBlockY(), e.getLocation().getBlockZ(), e.getLocation().getWorld().getName()); 
                if(id != null)
                {
                    Bukkit.getLogger().log(Level.INFO, "[LokiDungeons]: player enter portal in {0} with id {1}", new Object[]{d.name, id});
                    DungeonPlayerPortalEvent event = new DungeonPlayerPortalEvent(p, d.name, id, false, d.loaded);
                    plugin.getServer().getPluginManager().callEvent(event);
                    if(event.isCancelled())
                        return;
                    // A limit of 0 means there is no cap. With a limit of 4 and 4 players counted,
                    // a fifth player gets the message and nothing else changes, because this check
                    // runs before selectDungeon.
                    if(d.getLimit() != 0)
                    {
                        if(d.playersAmount >= d.getLimit())
                        {
                            p.sendMessage("Too many players in this dungeon.");
                            return;
                        }
                        else
                            d.playersAmount++;
                    }
                    // selectDungeon must run first, because getSelected then supplies the entry
                    // point used below.
                    d.selectDungeon(id);
                    Entry en = d.getSelected().getEnter();
                    final Location l = new Location(plugin.getServer().getWorld(en.world), en.x0, en.y0, en.z0);
                    // On this entry path the chunk is loaded right away, inside the handler. The
                    // exit path loads it inside the scheduled task instead.
                    if(!l.getChunk().isLoaded())
                        l.getChunk().load();
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        @Override
                        public void run()
                        {
                            p.teleport(l, PlayerTeleportEvent.TeleportCause.PLUGIN);
                        }
                    });
                    // The teleport is already scheduled at this point, so the player arrives
                    // whether or not the load goes ahead. Listeners can only cancel the
                    // load_dungeon call.
                    if(!d.loaded)
                    {
                        DungeonLoadEvent dle = new DungeonLoadEvent(d.name, id);
                        Bukkit.getPluginManager().callEvent(dle);
                        if(!dle.isCancelled())
                            plugin.load_dungeon(d.name, id);
                    }
                    return;
                }
            }
        }
    }
    
    /**
     * A fireball with BossDamage metadata explodes where it hits, with its explosion power set to
     * the first metadata value read as an int. For example, BossDamage 3 gives createExplosion
     * power 3.
     */
    @EventHandler
    public void OnProjectileHit(ProjectileHitEvent e)
    {
        if(e.getEntity() != null)
        {
            if(e.getEntity().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            {
                if(e.getEntity().getType() == EntityType.FIREBALL)
                    if(e.getEntity().hasMetadata("BossDamage"))
                        e.getEntity().getWorld().createExplosion(e.getEntity().getLocation(), e.getEntity().getMetadata("BossDamage").get(0).asInt());
                return;
            }
        }
        else
            return;
    }
    
    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent e)
    {
        if(!e.getLocation().getWorld().getName().equals(plugin.world)) return;
        
        // Only CUSTOM and DEFAULT spawns are allowed. Every other spawn reason in the dungeon
        // world is cancelled, so mobs appear there only when code spawns them.
        if(e.getSpawnReason() != CreatureSpawnEvent.SpawnReason.CUSTOM && e.getSpawnReason() != CreatureSpawnEvent.SpawnReason.DEFAULT)
            e.setCancelled(true);
    }
    
    /**
     * EntityDamageByEntityEvent is a subclass of EntityDamageEvent, so this handler also receives
     * those events. The cause check sends only melee and projectile hits to the handler below.
     * Other damage to a boss, such as a creeper explosion with cause ENTITY_EXPLOSION, is handled
     * here and cancelled. The MONITOR handler then stops at its isCancelled check.
     */
    @EventHandler
    public void onBossDamage(EntityDamageEvent e)
    {
        
        if(e.getEntity() != null)
        {
            if(!e.getEntity().getWorld().getName().equalsIgnoreCase(this.plugin.world))
                return;
        }
        else
            return;
        if(this.plugin.bosses.isEmpty()) return;
        if(!e.getEntity().getType().isAlive()) return;
        if(e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK || e.getCause() == EntityDamageEvent.DamageCause.PROJECTILE)
                return;
        for(BossEntity b : plugin.bosses)
        {
            if(e.getEntity().equals(b.entity))
            {
                // The damage is truncated to an int, so 3.7 becomes 3. No attacker is credited,
                // and the cancel keeps the entity's own health unchanged.
                b.damage((int) e.getDamage(), null, e.getCause());
                e.setCancelled(true);
                return;
            }
        }
    }
    
    /**
     * Runs at MONITOR, after other handlers have had their turn. The BossDamage override below is
     * applied to any victim in the world, and it runs before the cancelled and boss checks.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBossDamage(EntityDamageByEntityEvent e)
    {
        if(e.getEntity() != null)
        {
            if(!e.getEntity().getWorld().getName().equalsIgnoreCase(this.plugin.world))
                return;
        }
        else
            return;
        if(e.getDamager().getType() == EntityType.EGG || e.getDamager().getType() == EntityType.SNOWBALL || e.getDamager().getType() == EntityType.FIREBALL ||
                e.getDamager().getType() == EntityType.SMALL_FIREBALL || e.getDamager().getType() == EntityType.ARROW)
            if(e.getDamager().hasMetadata("BossDamage"))
                e.setDamage(e.getDamager().getMetadata("BossDamage").get(0).asInt());
        if(this.plugin.bosses.isEmpty()) return;
        if(!e.getEntity().getType().isAlive()) return;
        if(e.isCancelled()) return;
        // Only living entities with a visible custom name are checked against the bosses list. A
        // boss whose name is hidden takes normal damage from this path.
        if(!((LivingEntity) e.getEntity()).isCustomNameVisible()) return;
        for(BossEntity b : plugin.bosses)
        {
            if(e.getEntity().equals(b.entity))
            {
                e.setCancelled(true);
                
                if(e.getDamager() != null)
                {
                    // The attacker credited to the boss is the damager itself when it is alive.
                    // For a projectile it is the projectile's shooter, and the projectile is
                    // removed so it does not stay stuck in the boss. Any other damager is credited
                    // as null.
                    if(e.getDamager().getType().isAlive())
                        b.damage((int) e.getDamage(), (LivingEntity) e.getDamager(), e.getCause());
                    else if(LokiDungeons.isProjectile(e.getDamager().getType()))
                    {
                        b.damage((int) e.getDamage(), ((Projectile) e.getDamager()).getShooter(), e.getCause());
                        e.getDamager().remove();
                    }
                    else
                        b.damage((int) e.getDamage(), null, e.getCause());
                }
                else
                    b.damage((int) e.getDamage(), null, e.getCause());
                // The damage is zeroed as well as cancelled, so the boss's vanilla health is left
                // untouched.
                e.setDamage(0);
                return;
            }
        }
    }
    
    /**
     * Marks a loot chest with firework bursts every 10 ticks. After 600 runs (6000 ticks, 300
     * seconds at 20 ticks per second), or as soon as the chest is empty, it clears the chest and
     * removes the block.
     */
    public class LootChest implements Runnable
    {
        private final Block chest;
        /**
         * Holds the id of the scheduler task, or -1 while no task is scheduled. start and end both
         * check this value so that neither acts twice.
         */
        private int handler;
        /**
         * Counts the firework runs left. run decrements it once per tick of the repeating task.
         */
        private int countdown;
        private final LokiDungeons plugin;
        /**
         * Moves the spawn point from the block's corner to its centre.
         */
        private final Vector displace;
        
        public LootChest(Block chest, LokiDungeons plugin)
        {
            this.chest = chest;
            this.plugin = plugin;
            this.handler = -1;
            this.countdown = 600;
            this.displace = new Vector(0.5, 0.5, 0.5);
        }
        
        public void start()
        {
            if(this.handler != -1) return;
            // The first run starts 10 ticks after scheduling, and later runs follow every 10
            // ticks.
            this.handler = this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, this, 10, 10);
        }
        
        public void end()
        {
            // handler is reset to -1 before the task is cancelled, so a second call to end returns
            // at once. end also removes this chest from the outer chests list.
            if(this.handler == -1) return;
            int task = this.handler;
            this.handler = -1;
            chests.remove(this);
            this.plugin.getServer().getScheduler().cancelTask(task);
            // The contents are cleared only while the block still has type id 54. The block is
            // then set to type id 0 with physics updates off.
            if(this.chest.getTypeId() == 54)
            {
                Chest c = (Chest) this.chest.getState();
                c.getBlockInventory().clear();
                c.update();
            }
            this.chest.setTypeIdAndData(0, (byte)0, false);
        }
        
        private boolean isEmpty()
        {
            // A block that no longer has type id 54 counts as empty, and this ends the loot chest.
            // A single non-null slot is enough to make the chest not empty.
            if(this.chest.getTypeId() != 54)
                return true;
            Inventory inv = ((Chest) this.chest.getState()).getBlockInventory();
            for(ItemStack is : inv.getContents())
                if(is != null)
                    return false;
            return true;
        }
        
        @Override
        public void run()
        {
            // The check runs before the decrement. From 600, runs 1 to 600 each fire a burst, and
            // run 601 finds the countdown at 0 and calls end.
            if(this.countdown <= 0 || this.isEmpty())
            {
                this.end();
                return;
            }
            else
                countdown--;
            // A firework is spawned at the chest's centre with power 0 and four yellow ball
            // effects, then detonated by VisualEffects.instantFirework. Any exception from that
            // call is ignored, and the entity is removed either way.
            Firework fw = (Firework) chest.getWorld().spawnEntity(chest.getLocation().add(displace), EntityType.FIREWORK);
            FireworkMeta fm = fw.getFireworkMeta();
            fm.clearEffects();
            fm.setPower(0); 
            for(int j = 0; j < 4; j++)
                fm.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.BALL).withColor(Color.YELLOW).build());
            fw.setFireworkMeta(fm);
            try{
                VisualEffects.instantFirework(fw);
            }
            catch(Exception ex)
            {
            }
            fw.remove();
        }
    }
    
    /**
     * Holds the loot chests that are still live. onEntityChangeBlock adds each one, and
     * LootChest.end removes it.
     */
    protected List<LootChest> chests = new ArrayList<>();
    
    @EventHandler
    public void onEntityChangeBlock(EntityChangeBlockEvent e)
    {
        if(e.getEntityType() == EntityType.FALLING_BLOCK)
        {
            if(!e.getBlock().getWorld().getName().equalsIgnoreCase(this.plugin.world))
                return;
            // The landing is cancelled and the chest is placed directly, so the chest block exists
            // even when the boss and dungeon metadata are missing. In that case the chest stays
            // empty.
            if(e.getTo() == Material.CHEST)
            {
                e.setCancelled(true);
                e.getBlock().setType(Material.CHEST);
                if(!e.getEntity().hasMetadata("boss") || !e.getEntity().hasMetadata("dungeon"))
                    return;
                String boss = e.getEntity().getMetadata("boss").get(0).asString();
                String dungeon = e.getEntity().getMetadata("dungeon").get(0).asString();
                Dungeon d = this.plugin.getDungeon(dungeon);
                // The first boss in the selected configuration whose name matches ignoring case
                // fills the chest with its loot and starts the timed LootChest.
                for(Boss b : d.getSelected().bosses)
                {
                    if(b.boss_name.equalsIgnoreCase(boss))
                    {
                        ((Chest) e.getBlock().getState()).getBlockInventory().addItem(b.boss_loot.toArray(new ItemStack[0]));
                        LootChest lc = new LootChest(e.getBlock(), this.plugin);
                        chests.add(lc);
                        lc.start();
                        if(b.drop_exp > 0)
                        {
                            // The first orb is worth 1 and each later orb is worth a random 1 to
                            // 30. The loop stops once the running total reaches drop_exp, so the
                            // total can go past it. For drop_exp 10: an orb of 1 is dropped, then
                            // j becomes, say, 12 and an orb of 12 is dropped, giving i = 13 and
                            // ending the loop with 13 experience.
                            int j = 1;
                            for(int i = 0; i < b.drop_exp; i+= j)
                            {
                                ExperienceOrb orb = e.getBlock().getWorld().spawn(e.getBlock().getLocation().add(0.5, 1.1, 0.5), ExperienceOrb.class);
                                orb.setExperience(j);
                                j = rand.nextInt(30) + 1;
                            }
                        }
                        break;
                    }
                }   
            }
        }
    }
    
    /**
     * Holds the names of frozen players, checked on every move in the dungeon world. Freeze adds a
     * name when it is created and removes it when its delayed task runs.
     */
    protected List<String> freezed = new ArrayList<>();
    /**
     * Supplies the random sizes for the loot chest experience orbs.
     */
    private final Random rand = new Random();
    
    /**
     * Runs at MONITOR and skips splashes that are already cancelled. Potion effects on other
     * entities still apply.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBossPotion(PotionSplashEvent e)
    {
        if(!e.getEntity().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            return;
        if(e.isCancelled()) return;
        if(this.plugin.bosses.isEmpty()) return;
        for(BossEntity b : plugin.bosses)
        {
            if(e.getAffectedEntities().contains(b.entity))
            {
                // The affected list is a copy, so the boss is passed over by its intensity.
                e.setIntensity(b.entity, 0);
            }
        }
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDeath(PlayerDeathEvent e)
    {
        // in_this takes only coordinates, so the world check above limits this handler to the
        // dungeon world.
        if(!e.getEntity().getWorld().getName().equals(this.plugin.world)) return;
        
        for(Dungeon d : this.plugin.dungeonList)
        {
            if(d.in_this(e.getEntity().getLocation().getBlockX(), e.getEntity().getLocation().getBlockY(), e.getEntity().getLocation().getBlockZ()))
            {
                Bukkit.getLogger().log(Level.INFO, "[LokiDungeons]: {0} death in {1}", new Object[]{e.getEntity().getName().toLowerCase(), d.name});
                // spawnRefill is called on every boss of the selected configuration when a player
                // dies anywhere inside that dungeon's region.
                if(d.getSelected() != null)
                    for(Boss b : d.getSelected().bosses)
                        b.spawnRefill();
                respawnInfo.put(e.getEntity().getName().toLowerCase(), d.name);
                break;
            }
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent e)
    {
        // The entry is removed while it is read, so a second respawn without a new death inside a
        // dungeon is not redirected.
        if(respawnInfo.containsKey(e.getPlayer().getName().toLowerCase()))
        {
            String name = respawnInfo.remove(e.getPlayer().getName().toLowerCase());
            Bukkit.getLogger().log(Level.INFO, "[LokiDungeons]: {0} respawn in {1}", new Object[]{e.getPlayer().getName().toLowerCase(), name});
            for(Dungeon d : this.plugin.dungeonList)
            {
                if(d.name.equalsIgnoreCase(name))
                {
                    Entry resp = d.getRespawn();
                    // A respawn point outside the dungeon world counts as leaving, so the player
                    // count is lowered.
                    if(!this.plugin.world.equalsIgnoreCase(resp.world))
                        d.playersAmount = Math.max(0, d.playersAmount - 1);
                    // Adding 0.5 to x and z centres the player on the block, for example x0 10
                    // becomes 10.5. The y value is used as stored.
                    Location l = new Location(this.plugin.getServer().getWorld(resp.world), resp.x0 + 0.5, resp.y0, resp.z0 + 0.5);
                    e.setRespawnLocation(l);
                    break;
                }
            }
        }
    }
    
    /**
     * Reads editor inventories that have no holder and are named "<dungeon> <code> <target>". Code
     * a sets a boss's armour, l sets its loot, and p sets a pack's equipment. Only players with
     * lokidungeons.create are handled. The configuration name comes from the player's
     * lokidungeons.config metadata, or is null when that is absent, and is passed to
     * getDungeonConfig.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBossInvSet(InventoryCloseEvent e)
    {
        if(e.getInventory().getHolder() == null)
        {
            if(!e.getPlayer().hasPermission("lokidungeons.create")) 
                return;
            // The name is split on single spaces. For "crypt a Lich", d is "crypt" and b is
            // "Lich", and b picks the first boss whose name starts with it, such as "Lich_King".
            if(e.getInventory().getName().matches("[А-Яа-яA-Za-z0-9_-]+( a )[&А-Яа-яA-Za-z0-9_-]+"))
            {
                String d = e.getInventory().getName().split(" ")[0];
                String c = ((e.getPlayer().hasMetadata("lokidungeons.config")) ? e.getPlayer().getMetadata("lokidungeons.config").get(0).asString() : null);
                String b = e.getInventory().getName().split(" ")[2];
                Dungeon dungeon = this.plugin.getDungeon(d);
                if(dungeon == null) return;
                Boss boss = null;
                for(Boss B : dungeon.getDungeonConfig(c).bosses)
                {
                    if(B.boss_name.startsWith(b))
                    {
                        boss = B;
                        break;
                    }
                }
                if(boss != null)
                {
                    // Slots 0 to 3 are the armour pieces and slot 5 is the held item. Slot 4 is
                    // ignored, and an empty slot passes null to its setter.
                    boss.setHelmet(e.getInventory().getItem(0));
                    boss.setChest(e.getInventory().getItem(1));
                    boss.setLeggs(e.getInventory().getItem(2));
                    boss.setBoots(e.getInventory().getItem(3));
                    boss.setHand(e.getInventory().getItem(5));
                    ((Player) e.getPlayer()).sendMessage("[LokiDungeons]: " + b + "'s armor is correctly set!");
                }
            }
            else if(e.getInventory().getName().matches("[А-Яа-яA-Za-z0-9_-]+( l )[&А-Яа-яA-Za-z0-9_-]+"))
            {
                String d = e.getInventory().getName().split(" ")[0];
                String c = ((e.getPlayer().hasMetadata("lokidungeons.config")) ? e.getPlayer().getMetadata("lokidungeons.config").get(0).asString() : null);
                String b = e.getInventory().getName().split(" ")[2];
                Dungeon dungeon = this.plugin.getDungeon(d);
                if(dungeon == null) return;
                Boss boss = null;
                for(Boss B : dungeon.getDungeonConfig(c).bosses)
                {
                    if(B.boss_name.startsWith(b))
                    {
                        boss = B;
                        break;
                    }
                }
                if(boss != null)
                {
                    // The old loot is replaced by the inventory's non-null stacks, kept in slot
                    // order.
                    boss.boss_loot.clear();
                    for(ItemStack is : e.getInventory().getContents())
                        if(is != null)
                            boss.boss_loot.add(is);
                    ((Player) e.getPlayer()).sendMessage("[LokiDungeons]: " + b + "'s loot is correctly set!");
                }
            }
            else if(e.getInventory().getName().matches("[А-Яа-яA-Za-z0-9_-]+( p )(-)?[\\d]+"))
            {
                String d = e.getInventory().getName().split(" ")[0];
                // The optional minus sign in the pattern allows negative hash codes, since
                // hashCode can return any int.
                int id = Integer.parseInt(e.getInventory().getName().split(" ")[2]);
                String c = ((e.getPlayer().hasMetadata("lokidungeons.config")) ? e.getPlayer().getMetadata("lokidungeons.config").get(0).asString() : null);
                Dungeon dungeon = this.plugin.getDungeon(d);
                if(dungeon == null) return;
                Pack p = null;
                // packs are identified by their hash code
                for(Pack P : dungeon.getDungeonConfig(c).packes)
                {
                    if(P.hashCode() == id)
                    {
                        p = P;
                        break;
                    }
                }
                if(p != null)
                {
                    // Pack equipment uses the same slot layout as boss armour: slots 0 to 3, then
                    // slot 5.
                    p.setHelmet(e.getInventory().getItem(0));
                    p.setChest(e.getInventory().getItem(1));
                    p.setLeggs(e.getInventory().getItem(2));
                    p.setBoots(e.getInventory().getItem(3));
                    p.setHand(e.getInventory().getItem(5));
                    ((Player) e.getPlayer()).sendMessage("[LokiDungeons]: " + String.valueOf(id) + " pack equipment is correctly set!");
                }
            }
        }
    }
    
    @EventHandler
    public void SummonBoss(BlockRedstoneEvent e)
    {
        
        if(!e.getBlock().getWorld().getName().equals(plugin.world)) return;
        
        // Only a rising current is handled. The first dungeon whose region contains the block
        // decides the outcome, and the loop breaks there even when no boss start matches.
        if(e.getNewCurrent() > 0)
        {
            for(Dungeon d : this.plugin.dungeonList)
            {
                if(d.in_this(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ()))
                {
                    if(!d.loaded ) return;
                    for(Boss b : d.getSelected().bosses)
                    {
                        if(b.isStart(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ()))
                        {
                            // When spawnInformation returns true, the new current is forced to 0
                            // and no boss is spawned.
                            if(b.spawnInformation())
                                e.setNewCurrent(0);
                            else
                            {
                                // When a BossEntity for this boss already exists, a new one is
                                // spawned only if its entity is null, dead or invalid, after
                                // spawnError is called. A living boss blocks a second spawn. When
                                // no BossEntity exists, the boss is spawned directly.
                                for(BossEntity be : this.plugin.bosses)
                                {
                                    if(be.boss.equals(b))
                                    {
                                        if(be.entity == null || be.entity.isDead() || !be.entity.isValid())
                                        {
                                            be.spawnError();
                                            Boss.initBoss(b, e.getBlock().getWorld());
                                        }
                                        return;
                                    }
                                }
                                Boss.initBoss(b, e.getBlock().getWorld());
                            }
                            return;
                        }
                    }
                    break;
                }
            }
        }
    }
    
     @EventHandler
    public void onExplode(EntityExplodeEvent e)
    {
        if(!e.getLocation().getWorld().getName().equals(plugin.world)) return;
        
        // Emptying the block list as well as cancelling the event keeps every explosion in the
        // world from changing terrain.
        e.blockList().clear();
        e.setCancelled(true);
    }   
    
    @EventHandler
    public void onBossExplode(ExplosionPrimeEvent e)
    {
        if(!e.getEntity().getLocation().getWorld().getName().equals(plugin.world)) return;
        
        // Every prime in the world is cancelled. For creepers, fireballs and wither skulls, an
        // explosion with the same radius and fire flag is created at the entity's location with
        // block breaking off. Other sources, such as primed TNT, do not explode at all.
        e.setCancelled(true);
        if(e.getEntityType() == EntityType.CREEPER || e.getEntityType() == EntityType.FIREBALL || e.getEntityType() == EntityType.WITHER_SKULL)
            e.getEntity().getWorld().createExplosion(e.getEntity().getLocation().getX(), e.getEntity().getLocation().getY(), e.getEntity().getLocation().getZ(), e.getRadius(),
                        e.getFire(), false);
    }
    
    @EventHandler
    public void onTryToRemoveBlock(BlockBreakEvent e)
    {
        
        if(!e.getBlock().getWorld().getName().equals(plugin.world)) return;
        // Breaking blocks in the dungeon world requires lokidungeons.break.
        if(e.getPlayer().hasPermission("lokidungeons.break")) return;
        
        e.setCancelled(true);
    }
    
    @EventHandler
    public void onTryToRemoveHanging(HangingBreakEvent e)
    {
        
        if(!e.getEntity().getWorld().getName().equals(plugin.world)) return;
        
        // Only removals caused by an entity pass through here. HangingBreakByEntityEvent is a
        // subclass of this event, so the handler below then checks the remover.
        if(e.getCause() != HangingBreakEvent.RemoveCause.ENTITY)
            e.setCancelled(true);
    }
    
    @EventHandler
    public void onTryToRemoveHanging(HangingBreakByEntityEvent e)
    {
        if(!e.getEntity().getWorld().getName().equals(plugin.world)) return;
        
        // Only a player with lokidungeons.break may remove a hanging entity. Removals by mobs and
        // projectiles are cancelled.
        if(e.getRemover().getType() != EntityType.PLAYER)
            e.setCancelled(true);
        else
        {
            if(!((Player) e.getRemover()).hasPermission("lokidungeons.break"))
                e.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onBuildInDungeon(BlockPlaceEvent e)
    {
        // Placing blocks in the dungeon world requires lokidungeons.place.
        if(e.getBlock().getWorld().getName().equals(plugin.world))
            if(!e.getPlayer().hasPermission("lokidungeons.place"))
                e.setCancelled(true);
    }
    
    @EventHandler
    public void onBuildInDungeon(HangingPlaceEvent e)
    {
        if(e.getBlock().getWorld().getName().equals(plugin.world))
            if(!e.getPlayer().hasPermission("lokidungeons.place"))
                e.setCancelled(true);
    }
    
     @EventHandler
    public void onClickWand(PlayerInteractEvent e)
    {
        // Any action other than clicking air, including PHYSICAL, is checked first. A player
        // without lokidungeons.place cannot use blocks of type id 23 or 158 in the dungeon world.
        if(e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_AIR)
        {
            if(e.getClickedBlock().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            {
                if(!e.getPlayer().hasPermission("lokidungeons.place"))
                {
                    if(e.getClickedBlock().getTypeId() == 23 || e.getClickedBlock().getTypeId() == 158)
                    {
                        e.setCancelled(true);
                        return;
                    }
                }
            }
        }
        if(e.hasBlock() || e.hasItem())
        {
            if(e.getPlayer().getItemInHand() == null || e.getPlayer().getItemInHand().getTypeId() == 0)
                return;
            if(e.getAction() == Action.LEFT_CLICK_AIR  || e.getAction() == Action.RIGHT_CLICK_AIR)
                return;
            if(e.getClickedBlock().getWorld().getName().equals(plugin.world))
            {
                // Without lokidungeons.place, right-clicking a block in the dungeon world while
                // holding one of the listed item ids is cancelled. Other actions with those items
                // are not affected.
                if(e.getPlayer().getItemInHand().getTypeId() == 325 ||  e.getPlayer().getItemInHand().getTypeId() == 326 || 
                    e.getPlayer().getItemInHand().getTypeId() == 327 || e.getPlayer().getItemInHand().getTypeId() == 328 || 
                    e.getPlayer().getItemInHand().getTypeId() == 333 || e.getPlayer().getItemInHand().getTypeId() == 342 || 
                    e.getPlayer().getItemInHand().getTypeId() == 343 || e.getPlayer().getItemInHand().getTypeId() == 407 ||
                    e.getPlayer().getItemInHand().getTypeId() == 408)

                    if(!e.getPlayer().hasPermission("lokidungeons.place") && e.getAction() == Action.RIGHT_CLICK_BLOCK)
                    {
                        e.setCancelled(true);
                    }
            }
            // For selectors holding the plugin.wand item, a left click on a block sets position 0
            // and a right click sets position 1, passed to plugin.select as true and false.
            // Cancelling the event keeps the block from being broken or used.
            if(e.getPlayer().hasPermission("lokidungeons.select"))
            {
                if(e.getPlayer().getItemInHand().getTypeId() != plugin.wand) return;
                if(e.getAction() == Action.LEFT_CLICK_AIR  || e.getAction() == Action.RIGHT_CLICK_AIR) return;
                if(e.getAction() == Action.LEFT_CLICK_BLOCK)
                {
                    plugin.select(e.getClickedBlock(), true, e.getPlayer().getName());
                    e.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Position 0 x:" + e.getClickedBlock().getX() + "; y:" + e.getClickedBlock().getY() + "; z:" + e.getClickedBlock().getZ());
                }
                else if(e.getAction() == Action.RIGHT_CLICK_BLOCK)
                {
                    plugin.select(e.getClickedBlock(), false, e.getPlayer().getName());
                    e.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Position 1 x:" + e.getClickedBlock().getX() + "; y:" + e.getClickedBlock().getY() + "; z:" + e.getClickedBlock().getZ());
                }
                e.setCancelled(true);
            }
        }
    }
    
    @EventHandler
    public void onBossInteract(PlayerInteractEntityEvent e)
    {
        if(!e.getPlayer().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            return;
        // Item frames are protected by lokidungeons.place, and they return before the boss check.
        if(e.getRightClicked().getType() == EntityType.ITEM_FRAME)
        {
            if(!e.getPlayer().hasPermission("lokidungeons.place"))
                e.setCancelled(true);
            return;
        }
        if(e.getRightClicked() == null)
            return;
        if(!e.getRightClicked().getType().isAlive())
            return;
        // Right-clicking a living entity with a visible custom name that is in the bosses list
        // shows the boss's health from b.getHealth.
        if(!((LivingEntity) e.getRightClicked()).isCustomNameVisible())
            return;
        if(this.plugin.bosses.isEmpty()) return;
        for(BossEntity b : plugin.bosses)
        {
            if(e.getRightClicked().equals(b.entity))
            {
                e.getPlayer().sendMessage(ChatColor.AQUA + "[Information]: " + ChatColor.GREEN + "" + ChatColor.ITALIC + "Boss health " + String.valueOf(b.getHealth()));
                return;
            }
        }
    }
    
    /**
     * Freezes one player by name. The name is added to freezed when the object is created, and the
     * task scheduled by start removes one occurrence of it after time ticks.
     */
    public class Freeze implements Runnable
    {
        private final String p;
        
        public Freeze(String p)
        {
            this.p = p;
            freezed.add(p);
        }
        
        public void start(int time)
        {
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, this, time);
        }
        
        @Override
        public void run()
        {
            freezed.remove(this.p);
        }
    }
    
    /**
     * The damage value is used as a number of seconds: 3 gives 60 ticks. A player who is already
     * frozen is skipped, so the freeze is neither extended nor stacked.
     */
    public void freezePlayer(Player p, int damage)
    {
        if(!freezed.contains(p.getName()))
        {
            Freeze f = new Freeze(p.getName());
            f.start(damage * 20);
        }
    }
    
    @EventHandler
    public void OnPortalRemove(BlockPhysicsEvent e)
    {
        // Only blocks of type id 90 are handled. In the dungeon world their physics updates are
        // always cancelled. In other worlds they are cancelled only when blockProtect is on and
        // the block lies on some dungeon's entry.
        if(e.getBlock().getTypeId() != 90) return;
        if(e.getBlock().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            e.setCancelled(true);
        else if(this.plugin.blockProtect)
            for(Dungeon d : plugin.dungeonList)
                if(d.is_entry(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ(), e.getBlock().getWorld().getName()) != null)
                {
                    e.setCancelled(true);
                    return;
                }
    }
    
    @EventHandler
    public void OnBlockFade(BlockFadeEvent e)
    {
        // Block fading follows the same rule: it is always cancelled in the dungeon world, and
        // elsewhere only on dungeon entries while blockProtect is on.
        if(e.getBlock().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            e.setCancelled(true);
        else if(this.plugin.blockProtect)
            for(Dungeon d : plugin.dungeonList)
                if(d.is_entry(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ(), e.getBlock().getWorld().getName()) != null)
                {
                    e.setCancelled(true);
                    return;
                }
    }
    
    @EventHandler
    public void OnBlockForm(BlockFormEvent e)
    {
        // Block forming uses the same rule as fading, on any block type.
        if(e.getBlock().getWorld().getName().equalsIgnoreCase(this.plugin.world))
            e.setCancelled(true);
        else if(this.plugin.blockProtect)
            for(Dungeon d : plugin.dungeonList)
                if(d.is_entry(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ(), e.getBlock().getWorld().getName()) != null)
                {
                    e.setCancelled(true);
                    return;
                }
    }
    
    
    private static final boolean _DEBUG = true;
}
