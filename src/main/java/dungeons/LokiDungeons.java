/*
 * Runs the dungeon plugin. On enable it fills config defaults, registers boss attacks and
 * commands, reads stored dungeons, hooks the event listener and creates the dungeon world with its
 * own generator. On disable it clears entities, ends loot chests and writes every dungeon back to
 * dungeons.lyaml. Players pick two corner blocks, kept per lower-cased name in players, and
 * createDungeon turns a complete pair into a Dungeon. Loading a dungeon clears entities, selects a
 * setup, restores bosses and packs, and schedules a delayed unload after its reset time. The
 * static lastInstance and eventListener let other classes reach the running plugin and its
 * listener.
 */
package dungeons;

import dungeons.attack.Attack;
import dungeons.attack.AttackType;
import dungeons.attack.BossAttack;
import dungeons.attack.BossAttackClassLoader;
import dungeons.attack.DefaultAttacks;
import dungeons.dungeon.Dungeon;
import dungeons.dungeon.DungeonConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class LokiDungeons
        extends JavaPlugin {

    private static void info(String s) {
    }

    /**
     * Selection state per player, keyed by lower-cased name so lookups ignore case; select fills
     * it and createDungeon reads it.
     */
    public HashMap<String, positions> players = new HashMap<>();
    /**
     * Every dungeon the plugin knows; filled from dungeons.lyaml on enable and written back on
     * disable.
     */
    public List<Dungeon> dungeonList = new ArrayList<>();
    public List<BossEntity> bosses=new ArrayList<>();
    /**
     * Name of the dungeon world, from the "world" config key; every world lookup in this class
     * goes through it.
     */
    public String world;
    /**
     * Value of "select-wand", which initConfig sets to 369 when the key is missing or not an int.
     */
    public int wand;
    /**
     * Value of "block-protect", true unless the config sets it otherwise.
     */
    public boolean blockProtect;
    public final static boolean _DEBUG = false;
    /**
     * Static so getListener can reach it; it stays null when the plugin turns itself off by
     * config, and onDisable relies on that to skip saving.
     */
    protected static listener eventListener;
    protected commandBlock cb;
    protected commandTabBlock ctb;
    /**
     * Iron fence item with a gray "STUB" display name, built again on each successful enable.
     */
    protected ItemStack stub;

    @Override
    public void onEnable() {
        Logger log = this.getServer().getLogger();
        log.info("[LokiDungeons]: enabeling...");
        VisualEffects.init();
        // Set before the enable check, so getInstance returns this instance even when the plugin
        // turns itself off; the listener of an earlier start is dropped.
        lastInstance = this;
        eventListener = null;
        log.info("[LokiDungeons]: load config...");
        initConfig();
        // initConfig writes enable=false into a fresh config, so the plugin disables itself until
        // the key is set to true.
        if (!this.getConfig().getBoolean("enable")) {
            log.info("[LokiDungeons]: disabeled by config.");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }//end if
        stub = new ItemStack(Material.IRON_FENCE);
        ItemMeta im = stub.getItemMeta();
        im.setDisplayName(ChatColor.GRAY + "STUB");
        stub.setItemMeta(im);
        log.info("[LokiDungeons]: config loaded.");
        log.info("[LokiDungeons]: load boss attacks...");
        reloadAttacks();
        log.info("[LokiDungeons]: boss attacks loaded."); 
        log.info("[LokiDungeons]: load commands...");
        initCommands();
        log.info("[LokiDungeons]: commands loaded.");
        log.info("[LokiDungeons]: load dungeons...");
        loadDungeons();
        log.info("[LokiDungeons]: dungeons loaded.");
        log.info("[LokiDungeons]: hooking...");
        // The listener is created only after the dungeons are read, so events are handled with
        // dungeonList already filled.
        eventListener = new listener();
        this.getServer().getPluginManager().registerEvents(eventListener, this);
        log.info("[LokiDungeons]: hooked.");
        log.info("[LokiDungeons]: load world...");
        // The world is built with this plugin's generator and a normal environment; createWorld
        // loads it from disk if it already exists, otherwise generates it.
        WorldCreator creator = new WorldCreator(world);
        creator
                .generator(new generator());
        creator
                .environment(World.Environment.NORMAL);

        this.getServer().createWorld(creator);
        this.getServer().getWorld(world);
        log.info("[LokiDungeons]: world loaded.");
        
        // A failure to start metrics is only logged and enabling carries on.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            getServer().getLogger().warning("[LokiFix]: I'm failed to submit the statistic.:'(");
                getServer().getLogger().warning(" 00          00 ");
                getServer().getLogger().warning("0  000    000  0");
                getServer().getLogger().warning("  0 X 0  0 X 0  ");
                getServer().getLogger().warning("   000    000   ");
                getServer().getLogger().warning("  O             ");
                getServer().getLogger().warning("  O         O   ");
                getServer().getLogger().warning("            O   ");
                getServer().getLogger().warning("     000000     ");
                getServer().getLogger().warning("    0      0    ");
        }//end try catch
        log.info("000          00      0 ");
        log.info(" 0            0        ");
        log.info(" 0      000   0  00 00 ");
        log.info(" 0     0   0  0 0    0 ");
        log.info(" 0     0   0  00     0 ");
        log.info(" 0   0 0   0  0 0    0 ");
        log.info("000000  000  00  00 000");
        log.info("0000                                         000 ");
        log.info(" 0  0                                       0   0");
        log.info(" 0   0 00  00  0 00    00   00   00  0 00   0    ");
        log.info(" 0   0  0  0    0  0  0  0 0  0 0  0  0  0   000 ");
        log.info(" 0   0  0  0    0  0  0  0 0000 0  0  0  0      0");
        log.info(" 0  0   0  0    0  0   000 0    0  0  0  0  0   0");
        log.info("0000     00 00 00  00    0  000  00  00  00  000 ");
        log.info("                      000                        ");
        log.info("[LokiDungeons]: compleatly enabeled.");
    }

    @Override
    public void onDisable() {
        Logger log = this.getServer().getLogger();
        log.info("[LokiDungeons]: disabeling...");
        // Removes every entity in the dungeon world except players, item frames and paintings;
        // skipped when that world is not loaded.
        if(Bukkit.getWorld(world)!=null)
            for (Entity e : Bukkit.getWorld(world).getEntities()) {
                if (e.getType() == EntityType.PLAYER || e.getType() == EntityType.ITEM_FRAME || e.getType() == EntityType.PAINTING) {
                } else {
                    e.remove();
                }
            }
        // The listener exists only if onEnable got past the enable check and loaded the dungeons,
        // so loot chests are ended and the dungeons saved only then; otherwise dungeons.lyaml is
        // left as it is.
        if (eventListener == null)
            return;
        // Iterates over a copy, so the loop is unaffected if end changes the chests list.
        for (listener.LootChest lc : new ArrayList<>(eventListener.chests))
            lc.end();
        log.info("[LokiDungeons]: saving dungeons...");
        saveDungeons();
        log.info("[LokiDungeons]: dungeons saved.");
        log.info("[LokiDungeons]: compleatly disabeled.");

    }
    
    /**
     * Returns false when the player has no selection, has only one corner, or a dungeon with the
     * same name ignoring case already exists; for example "Crypt" is refused if "crypt" exists.
     * Otherwise the new dungeon spans both corners in the plugin's world.
     */
    public boolean createDungeon(String player, String name, int resetTime) {
        if (!players.containsKey(player.toLowerCase())) {
            return false;
        } else {
            positions pos = players.get(player.toLowerCase());
            if (pos.isFull()) {
                for (Dungeon d : dungeonList) {
                    if (d.name.equalsIgnoreCase(name)) {
                        return false;
                    }
                }
                dungeonList.add(new Dungeon(name, world, pos.getX0(), pos.getY0(), pos.getZ0(), pos.getX1(), pos.getY1(), pos.getZ1(), resetTime));
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Uses the first value of the player's lokidungeons.config metadata as the config name, or
     * "main" when the player has no such metadata.
     */
    public DungeonConfig getDungeonConfig(Player p, Dungeon d) {
        return d.getDungeonConfig(p.hasMetadata("lokidungeons.config") ? p.getMetadata("lokidungeons.config").get(0).asString() : "main");
    }

    /**
     * Reloads every dungeon at once after clearing all entities from the whole dungeon world,
     * except players, item frames and paintings.
     */
    public void load_dungeon() {
        for (Entity e : Bukkit.getWorld(world).getEntities()) {
            if (e.getType() == EntityType.PLAYER || e.getType() == EntityType.ITEM_FRAME || e.getType() == EntityType.PAINTING) {
            } else {
                e.remove();
            }
        }
        // Each dungeon is unloaded first and its base setup selected; bosses are reloaded and
        // their blocks reset before the packs spawn.
        for (Dungeon d : dungeonList) {
            d.unload();
            d.selectBase();
            d.getSelected().reloadBosses();
            clearBossBlocks(d);
            for (Pack p : d.getSelected().packes) {
                p.spawn();
            }
            d.loaded = true;
            // Schedules ReloadDungeon after getResetTime server ticks and stores the task id on
            // the dungeon; the task sets it back to 0 when it runs.
            d.reloadThreadId = Bukkit.getScheduler().scheduleSyncDelayedTask(this, new ReloadDungeon(d), d.getResetTime());
        }
    }

    /**
     * Loads only the first dungeon whose name matches ignoring case, using the setup given by id;
     * an unknown name does nothing.
     */
    public void load_dungeon(String name, String id) {
        for (Dungeon d : dungeonList)
            if (d.name.equalsIgnoreCase(name)) {
                d.selectDungeon(id);
                // Unlike the all-dungeon load, only entities whose block position lies inside this
                // dungeon are removed.
                for (Entity e : Bukkit.getWorld(world).getEntities()) {
                    if (e.getType() == EntityType.PLAYER || e.getType() == EntityType.ITEM_FRAME || e.getType() == EntityType.PAINTING || !d.in_this(e.getLocation().getBlockX(), e.getLocation().getBlockY(), e.getLocation().getBlockZ())) {
                    } else {
                        e.remove();
                    }
                }
                if (!d.getSelected().packes.isEmpty())
                    for (Pack p : d.getSelected().packes)
                        p.spawn();
                d.getSelected().reloadBosses();
                clearBossBlocks(d);
                d.loaded = true;
                d.reloadThreadId = Bukkit.getScheduler().scheduleSyncDelayedTask(LokiDungeons.this, new LokiDungeons.ReloadDungeon(d), d.getResetTime());
                return;
            }
    }


    /**
     * Places bedrock at each boss's death and checkpoint points in every setup of the dungeon.
     */
    protected void clearBossBlocks(Dungeon d) {
        Location lb=null;
        for (Boss b : d.getAllBosses()) {
            lb = new Location(Bukkit.getWorld(world), b.death.x, b.death.y, b.death.z);
            // Bedrock is placed only for points marked necessary, and the chunk is loaded before
            // the block is changed.
            if (b.death.isNecessary) {
                lb.getChunk().load();
                Bukkit.getWorld(world).getBlockAt(lb).setType(Material.BEDROCK);
            }

            lb = new Location(Bukkit.getWorld(world), b.checkpoint.x, b.checkpoint.y, b.checkpoint.z);

            if (b.checkpoint.isNecessary) {
                lb.getChunk().load();
                Bukkit.getWorld(world).getBlockAt(lb).setType(Material.BEDROCK);
            }
        }//end for
    }

    /**
     * Returns false for an unknown name; otherwise unloads that dungeon without respawning it.
     */
    public boolean reloadDungeon(String name) {
        Dungeon d = getDungeon(name);
        if (d == null) {
            return false;
        }
        d.unload();
        return true;
    }

    /**
     * Unloads every dungeon; returns false only when there are none.
     */
    public boolean reloadDungeon() {
        if (!dungeonList.isEmpty()) {
            for (Dungeon d : dungeonList) {
                d.unload();
            }

        } else {
            return false;
        }
        return true;
    }

    public Dungeon getDungeon(String name) {
        for (Dungeon d : dungeonList) {
            if (d.name.equalsIgnoreCase(name)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Writes a default for each key that is missing or has the wrong type, then saves, so
     * config.yml holds all four keys after an enable. For example world: 5 is not a string and is
     * replaced by "dungeons".
     */
    private void initConfig() {
        FileConfiguration config = this.getConfig();
        if (!config.isBoolean("enable")) {
            config.set("enable", false);
        }

        if (!config.isInt("select-wand")) {
            config.set("select-wand", 369);
        }
        wand = config.getInt("select-wand");
        if (!config.isString("world")) {
            config.set("world", "dungeons");
        }
        world = config.getString("world");
        if (!config.isBoolean("block-protect")) {
            config.set("block-protect", true);
        }
        blockProtect = config.getBoolean("block-protect");
        this.saveConfig();
    }

    /**
     * Stores the block as the first corner when zero is true, else as the second, creating the
     * player's entry on first use; it always returns true.
     */
    public boolean select(Block b, boolean zero, String name) {
        if (!players.containsKey(name.toLowerCase())) {
            players.put(name.toLowerCase(), new positions());
        }
        positions p = players.get(name.toLowerCase());
        if (zero) {
            p.set0(b);
        } else {
            p.set1(b);
        }//end if else
        players.remove(name.toLowerCase());
        players.put(name.toLowerCase(), p);
        return true;
    }

    /**
     * The old file is deleted and a new one written from dungeonList alone, so sections of
     * dungeons no longer in the list are dropped. Each dungeon is unloaded before it is written.
     */
    protected void saveDungeons() {
        try {
            File f = new File(this.getDataFolder(), "dungeons.lyaml");
            if (f.exists()) {
                deleteDirectory(f);
            }
            f.createNewFile();
            FileConfiguration config = YamlConfiguration.loadConfiguration(f);
            for (Dungeon d : dungeonList) {
                d.unload();
                d.save(config);
            }
            config.save(f);
        } catch (IOException ex) {
            Logger.getLogger(LokiDungeons.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the existing file and writes only this dungeon into it, so other dungeons' sections
     * stay as they were.
     */
    public void saveDungeon(Dungeon d) {
        try {
            File f = new File(this.getDataFolder(), "dungeons.lyaml");
            if (!f.exists()) {
                f.createNewFile();
            }
            FileConfiguration config = YamlConfiguration.loadConfiguration(f);
            d.save(config);
            config.save(f);
        } catch (IOException ex) {
            Logger.getLogger(LokiDungeons.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each top-level key of dungeons.lyaml is one dungeon section; when the file is missing,
     * dungeonList is left as it was and only a log line is written.
     */
    protected void loadDungeons() {
        File f = new File(this.getDataFolder(), "dungeons.lyaml");
        if (f.exists()) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(f);
            for (String s : config.getKeys(false)) {
                dungeonList.add(new Dungeon(config.getConfigurationSection(s), this));
            }

            this.getServer().getLogger().info("[LokiDungeons]: " + String.valueOf(config.getKeys(false).size()) + " dungeons loaded.");
        } else {
            this.getServer().getLogger().info("[LokiDungeons]: can't find dungeons file.");
        }

    }

    /**
     * Two corners of a player's selection. set0 and set1 each write all three coordinates
     * together, so checking x alone shows whether a corner is set.
     */
    public class positions {

        private Integer x0;
        private Integer y0;
        private Integer z0;
        private Integer x1;
        private Integer y1;
        private Integer z1;

        public boolean isFull() {
            if (x0 == null || x1 == null) {
                return false;
            } else {
                return true;
            }

        }

        /**
         * True once the first corner is set, whether or not the second one is.
         */
        public boolean isHalf() {
            if (x0 == null) {

                return false;
            } else {
                return true;
            }

        }

        /**
         * The getters unbox Integer fields, so calling one before its corner is set throws
         * NullPointerException.
         */
        public int getX0() {
            return x0;
        }

        public int getY0() {
            return y0;
        }

        public int getZ0() {
            return z0;
        }

        public int getX1() {
            return x1;
        }

        public int getY1() {
            return y1;
        }

        public int getZ1() {
            return z1;
        }

        public void set0(Block b) {
            x0 = b.getX();
            y0 = b.getY();
            z0 = b.getZ();
        }

        public void set1(Block b) {
            x1 = b.getX();
            y1 = b.getY();
            z1 = b.getZ();
        }
    }

    /**
     * Delayed task from load_dungeon: clears the stored task id and unloads the dungeon once the
     * reset time has passed.
     */
    private static class ReloadDungeon implements Runnable {
        private Dungeon dungeon;

        public ReloadDungeon(Dungeon d) {
            dungeon = d;
        }

        @Override
        public void run() {
           dungeon.reloadThreadId=0;
           dungeon.unload();
        }
    }

    /**
     * Deletes a plain file directly, or a directory after deleting its contents depth-first, since
     * File.delete removes only empty directories.
     */
    private void deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(dir, children[i]);
                deleteDirectory(child);
            }

            dir.delete();
        } else {
            dir.delete();
        }
    }

    /**
     * One executor serves all ten commands, and every command except ldcd also gets the tab
     * completer.
     */
    private void initCommands() {
        cb = new commandBlock(this);
        ctb = new commandTabBlock(this);
        getCommand("ldcd").setExecutor(cb);
        getCommand("lded").setExecutor(cb);
        getCommand("lded").setTabCompleter(ctb);
        getCommand("ldcm").setExecutor(cb);
        getCommand("ldcm").setTabCompleter(ctb);
        getCommand("ldep").setExecutor(cb);
        getCommand("ldep").setTabCompleter(ctb);
        getCommand("ldeb").setExecutor(cb);
        getCommand("ldeb").setTabCompleter(ctb);
        getCommand("ldea").setExecutor(cb);
        getCommand("ldea").setTabCompleter(ctb);
        getCommand("ldrd").setExecutor(cb);
        getCommand("ldrd").setTabCompleter(ctb);
        getCommand("ldtc").setExecutor(cb);
        getCommand("ldtc").setTabCompleter(ctb);
        getCommand("ldet").setExecutor(cb);
        getCommand("ldet").setTabCompleter(ctb);
        getCommand("ldtf").setExecutor(cb);
        getCommand("ldtf").setTabCompleter(ctb);
    }

    /**
     * Test arena for a single attack. spawn places a boss villager and a ring of weak villagers
     * around loc, builds an Attack from the given settings and picks a random target. attack runs
     * it and despawn removes everything. spawn must run before attack, because both boss and
     * attack are set there.
     */
    public static class SimulateAttack {

        private final String type;

        private final BossAttack.TargetType target;

        private final BossAttack.DirectionType direction;

        private final int range;

        private final int distance;

        private final int damage;

        private final int amount;

        private final Location loc;

        private final List<LivingEntity> entitis;

        /**
         * Number of target villagers spawned around the boss.
         */
        private final static int maxAmount = 100;

        private BossEntity bossEntity;

        private LivingEntity boss;

        private Attack attack;

        public SimulateAttack(Location loc, String type, BossAttack.TargetType t, BossAttack.DirectionType d, int r, int dist, int dam, int amount) {
            this.loc = loc;
            this.type = type;
            this.target = t;
            this.direction = d;
            this.range = r;
            this.distance = dist;
            this.damage = dam;
            this.amount = amount;
            entitis = new ArrayList<>();
        }

        public void spawn() {
            entitis.add(spawnVillager(loc.clone(), true));
            // Offsets come from nextInt(2*maxDist)-maxDist on x and z. With range 5 and distance
            // 3, maxDist is 8 and the offsets run from -8 to 7. A maxDist of 0 makes nextInt throw
            // IllegalArgumentException.
            int maxDist = range + distance;
            for (int i = 0; i < maxAmount; i++)
                entitis.add(spawnVillager(loc.clone().add(Attack.getRandomer().nextInt(maxDist << 1) - maxDist, 0.0, Attack.getRandomer().nextInt(maxDist << 1) - maxDist), false));
            // boss was set by the first spawnVillager call, so the BossEntity wraps the boss
            // villager.
            bossEntity = new BossEntity(boss);
            attack=new Attack("simulate attack", ChatColor.RED + "BOSS");
            attack.setAmount(amount);
            attack.setDamage(damage);
            attack.setDirection(direction);
            attack.setTarget(target);
            attack.setDistance(distance);
            attack.setRange(range);
            attack.setType(type);
            // index 0 is the boss itself, so pick one of the other villagers
            bossEntity.target = entitis.get(Attack.getRandomer().nextInt(entitis.size() - 1) +1);
            // A failing particle effect is ignored and the simulation stays set up.
            try {
                VisualEffects.effectEntity(boss, VisualEffects.Effect.REDDUST, bossEntity.target.getEyeLocation(), new Vector(0.5, 0.25, 0.5), 0.0f, 100);
            } catch (Exception e) {
            }
        }

        public void attack() {
            attack.attack(bossEntity);
        }

        /**
         * A spot whose block is not empty is moved to the highest block of that column. The boss
         * becomes a priest with max health 10000 and is stored in boss. Every other villager is a
         * locked baby farmer whose name shows its health.
         */
        private LivingEntity spawnVillager(Location l, boolean boss) {
            if (!l.getBlock().isEmpty()) {
                l = l.getWorld().getHighestBlockAt(l).getLocation();
            }//end if
            Villager le = (Villager) l.getWorld().spawnEntity(l, EntityType.VILLAGER);
            if (boss) {
                le.setCustomName(ChatColor.RED + "BOSS");
                le.setProfession(Villager.Profession.PRIEST);
                le.setMaxHealth(10000);
                this.boss = le;
            } else {
                le.setBaby();
                le.setAgeLock(true);
                // nextInt(40)+10 gives health from 10 to 49.
                int health = Attack.getRandomer().nextInt(40) + 10;
                le.setCustomName(String.valueOf(health));
                le.setMaxHealth(health);
                le.setHealth(health);
                le.setProfession(Villager.Profession.FARMER);
            }//end if else
            le.setCustomNameVisible(true);
            return le;
        }

        /**
         * Removes every spawned villager, the boss included, and empties the list so a later spawn
         * starts again from nothing.
         */
        public void despawn() {
            for (LivingEntity le : entitis)
                le.remove();
            entitis.clear();
        }//end despawn
    }

    /**
     * Entity types that isProjectile treats as projectiles.
     */
    public static EntityType[] projectiles = {EntityType.ARROW, EntityType.EGG, EntityType.ENDER_PEARL, EntityType.FIREBALL, EntityType.FISHING_HOOK, EntityType.SMALL_FIREBALL, EntityType.SNOWBALL, EntityType.THROWN_EXP_BOTTLE, EntityType.WITHER_SKULL};

    private static LokiDungeons lastInstance = null;

    /**
     * Returns the most recently enabled instance, or null before the first onEnable.
     */
    public static LokiDungeons getInstance() {
        return lastInstance;
    }

    public static listener getListener() {
        return eventListener;
    }

    protected static boolean isProjectile(EntityType et) {
        for (EntityType p : projectiles) {
            if (et == p) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each element is followed by one space, so {"a","b"} gives "a b " with a trailing space, and
     * an empty array gives an empty string.
     */
    public static String arrayToString(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            sb.append(s).append(" ");

        }
        return sb.toString();
    }

    /**
     * Attack types are reset and the built-in ones registered before attack classes are read from
     * a path relative to the server's working directory.
     */
    protected void reloadAttacks() {
        AttackType.getInstance().init();
        AttackType.getInstance().searchForAttacks(DefaultAttacks.class);
        BossAttackClassLoader bacl = new BossAttackClassLoader("./plugins/LokiDungeons/attacks");
        bacl.initAttacks();
    }

    /**
     * Spawns the type at loc and applies MobData to it. The color field sets profession, wool and
     * collar color, cat type or horse color. The type bit sets angry, sitting, villager zombie,
     * powered or wither. Types not listed are left as spawned.
     */
    protected LivingEntity spawnEntity(EntityType type, MobData d, Location loc) {
        LivingEntity le = (LivingEntity) loc.getWorld().spawnEntity(loc, type);
        switch (type) {
            case VILLAGER:
            case SHEEP:
            case WOLF:
            case OCELOT:
            case HORSE:
            case PIG:
            case MUSHROOM_COW:
            case COW:
            case CHICKEN: {
                // Only these five get extra settings here; pig, mushroom cow, cow and chicken get
                // just the baby handling below.
                switch (type) {
                    case VILLAGER:
                        ((Villager) le).setProfession(Villager.Profession.getProfession(d.getColor()));
                        break;
                    case SHEEP:
                        ((Sheep) le).setColor(DyeColor.getByWoolData(d.getColor()));
                        break;
                    case WOLF:
                        ((Wolf) le).setCollarColor(DyeColor.getByWoolData(d.getColor()));
                        ((Wolf) le).setAngry(d.getType());
                        break;
                    case OCELOT:
                        ((Ocelot) le).setSitting(d.getType());
                        ((Ocelot) le).setCatType(Ocelot.Type.getType(d.getColor()));
                        break;
                    // Color, variant and style are used as enum ordinals, so values at or above
                    // each enum's count throw ArrayIndexOutOfBoundsException.
                    case HORSE:
                        ((Horse) le).setMaxDomestication(Integer.MAX_VALUE);
                        ((Horse) le).setColor(Horse.Color.values()[d.getColor()]);
                        ((Horse) le).setVariant(Horse.Variant.values()[d.getHorseVariant()]);
                        ((Horse) le).setStyle(Horse.Style.values()[d.getHorseStyle()]);
                        break;
                }//end switch
                // Baby mobs also get their age locked so they do not grow up.
                if (d.isBaby()) {
                    ((Ageable) le).setBaby();
                    ((Ageable) le).setAgeLock(true);
                }//end if
                break;
            }//end case
            // Falls through into ZOMBIE, so pig zombies also get the baby and villager settings
            // after being made angry with maximum anger.
            case PIG_ZOMBIE:
                ((PigZombie)le).setAngry(true);
                ((PigZombie)le).setAnger(Integer.MAX_VALUE);
            case ZOMBIE: {
                ((Zombie) le).setBaby(d.isBaby());
                ((Zombie) le).setVillager(d.getType());
                break;
            }//end case
            // Slimes and magma cubes take the whole ageData byte as their size.
            case MAGMA_CUBE:
            case SLIME: {
                ((Slime) le).setSize(d.getSize());
                break;
            }//end case
            case CREEPER: {
                ((Creeper) le).setPowered(d.getType());
                break;
            }//end case
            case SKELETON: {
                if (d.getType()) {
                    ((Skeleton) le).setSkeletonType(Skeleton.SkeletonType.WITHER);
                }//end if
                break;
            }//end case
            case IRON_GOLEM:
                ((IronGolem) le).setPlayerCreated(false);
                break;
            // The enderman carries the block whose material id is data, with ageData as its data
            // byte.
            case ENDERMAN:
                ((Enderman) le).setCarriedMaterial(new MaterialData(d.getData(), d.getAgeData()));
        }//end swith

        return le;
    }
}
