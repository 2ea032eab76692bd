/*
 * Drives the dungeon plug-in through a simulated server and checks its gameplay: portal entry and
 * exit, boss summoning, damage, attacks, death and loot, timed reset, respawn, protection, freeze
 * and projectiles. Each test builds a dungeon with fullDungeon and changes its setup through chat
 * commands with run. It then fires Bukkit events with fire, advances time with server.tick, and
 * asserts on entities, blocks, messages and packets. The record helper feeds the shared events
 * list, so a test can compare the plug-in's own event sequence and cancel chosen event types. Many
 * checks hinge on exact tick counts, since resets, boss timers and loot chests run on the
 * scheduler.
 */
package dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dungeons.attack.Attack;
import dungeons.attack.BossAttack;
import dungeons.dungeon.Dungeon;
import dungeons.events.BossAttackEvent;
import dungeons.events.BossDethEvent;
import dungeons.events.BossSpawnEvent;
import dungeons.events.DungeonLoadEvent;
import dungeons.events.DungeonPlayerPortalEvent;
import dungeons.events.PackSpawnEvent;
import dungeons.events.PackSpawnedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.V.Packet;
import net.minecraft.server.V.PacketPlayOutEntityStatus;
import net.minecraft.server.V.PacketPlayOutWorldParticles;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.craftbukkit.V.entity.CraftEntity;
import org.bukkit.craftbukkit.V.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Portals, bosses, loot, reset, respawn, protection, freeze and projectiles: J17-J28. */
class GameplayTest extends ServerTest {
    /**
     * Filled by the listener that record registers and read by recorded. It is never cleared
     * automatically, so a test that needs a fresh sequence clears it itself, as portalEntryRules
     * does.
     */
    private final List<Event> events = new ArrayList<>();

    /** Records the plug-in's events; cancels those of the types given. */
    private void record(Class<?>... cancel) {
        // Each call registers one more listener and nothing removes an earlier one, so within one
        // test a second call adds its cancel types on top of the first.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(Event e) {
                // Only classes from the dungeons.events package are recorded; other events
                // reaching the handler go unrecorded, though they can still be cancelled below.
                if (e.getClass().getPackage().getName().equals("dungeons.events")) events.add(e);
                // Matching uses isInstance, so subclasses of a listed type are cancelled too;
                // called with no arguments, record cancels nothing.
                for (Class<?> c : cancel)
                    if (c.isInstance(e)) e.setCancelled(true);
            }
        }, plugin);
    }

    /**
     * Maps the recorded events to their classes in firing order, so a single list comparison
     * checks both the sequence and the count.
     */
    private List<Class<?>> recorded() {
        List<Class<?>> types = new ArrayList<>();
        for (Event e : events) types.add(e.getClass());
        return types;
    }

    /** Steps into the entry portal and lets the teleport run. */
    private void enter(CraftPlayer p) {
        // 101,1,101 in the main world lies inside d1's entry zone. The tick that follows lets the
        // teleport run, and it also counts toward the 2000-tick reset that J24 and the respawn
        // test compute with.
        fire(new EntityPortalEnterEvent(p, new Location(main(), 101, 1, 101)));
        server.tick(1);
    }

    /**
     * Searches the dungeon world only and keeps the world's own order; tests use it to count
     * packs, bosses, projectiles, orbs and falling blocks.
     */
    private List<Entity> of(EntityType type) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : dw().getEntities())
            if (e.getType() == type) list.add(e);
        return list;
    }

    private BossEntity summon() {
        // A redstone current rising from 0 to 15 at block 12,1,14 is the summon trigger. The
        // newest entry of plugin.bosses is returned, so null means the list is empty; if a summon
        // adds nothing while older bosses remain, the older one comes back.
        fire(new BlockRedstoneEvent(dw().getBlockAt(12, 1, 14), 0, 15));
        return plugin.bosses.isEmpty() ? null : plugin.bosses.get(plugin.bosses.size() - 1);
    }

    private Boss golem(Dungeon d) {
        // Takes the first boss of the configuration returned for a null argument; in these tests
        // that is the boss the commands address as Golem.
        return d.getDungeonConfig(null).bosses.get(0);
    }

    private static List<Packet> packets(CraftPlayer p) {
        // Exposes the live list of packets recorded on the player's connection; tests clear it
        // before a phase so that later checks see only new packets.
        return p.getHandle().playerConnection.sent;
    }

    private static boolean status(CraftPlayer p, int status) {
        // True if any packet sent so far is an entity status packet whose b field equals the given
        // value; neither position nor count is checked.
        for (Packet pk : packets(p))
            if (pk instanceof PacketPlayOutEntityStatus && ((PacketPlayOutEntityStatus) pk).b == status) return true;
        return false;
    }

    private static String name(Entity e) {
        // Reads the custom name through the CraftEntity wrapper; the health display on bosses and
        // the names of packs are checked with it.
        return CraftEntity.of(e).getCustomName();
    }

    @Test
    void J17_portalEntry() {
        Dungeon d = fullDungeon();
        select(alice, dw(), 3, 1, 3);
        // Registers 3,1,3 as the Golem's death position. This test expects bedrock there after
        // loading, and J22 expects a redstone block there once the boss dies.
        run(alice, "/ldeb d1 Golem positions death");
        // The cow at 7,1,7 lies inside the dungeon area and is removed on load. The cow at 30,1,30
        // lies outside it and survives.
        Entity cow = dw().spawnEntity(new Location(dw(), 7, 1, 7), EntityType.COW);
        Entity outside = dw().spawnEntity(new Location(dw(), 30, 1, 30), EntityType.COW);
        // a config without an entry zone, checked before main, is passed over
        run(alice, "/lded d1 select night");
        record();
        enter(alice);
        // A first entry yields exactly four plug-in events in this order: the portal event, the
        // load, then the pack spawn request and its completion.
        assertEquals(Arrays.asList(DungeonPlayerPortalEvent.class, DungeonLoadEvent.class, PackSpawnEvent.class, PackSpawnedEvent.class), recorded());
        assertFalse(((DungeonPlayerPortalEvent) events.get(0)).isExit());
        // Location.toString covers the world and all coordinates, so one string comparison checks
        // that the player arrived at 5,1,5 in the dungeon world.
        assertEquals(new Location(dw(), 5, 1, 5).toString(), alice.getLocation().toString());
        assertTrue(d.loaded);
        assertEquals("main", d.getSelected().id);
        assertTrue(cow.isDead());
        assertFalse(outside.isDead());
        List<Entity> zombies = of(EntityType.ZOMBIE);
        assertEquals(3, zombies.size());
        // d.spawned holds the same three zombies in world order; J24 expects it emptied by the
        // reset.
        assertEquals(zombies, d.spawned);
        assertEquals(new Location(dw(), 10.5, 2, 10.5).toString(), zombies.get(0).getLocation().toString());
        assertEquals(Material.BEDROCK.getId(), dw().getBlockAt(3, 1, 3).getTypeId());
        // The first entry queues the reload task; J24 shows that it unloads the dungeon 2000 ticks
        // later.
        assertTrue(server.getScheduler().isQueued(d.reloadThreadId));
        // a second entry does not load again
        enter(server.getPlayer("Bob"));
        assertEquals(3, of(EntityType.ZOMBIE).size());
        // Bob's entry adds only one more event, a portal event, making five in all, and the zombie
        // count stays at 3.
        assertEquals(5, events.size());
    }

    @Test
    void portalEntryRules() {
        Dungeon d = fullDungeon();
        // With a limit of 1, Bob is let in and Alice is then turned away with the limit message.
        run(alice, "/lded d1 limit 1");
        CraftPlayer bob = server.getPlayer("Bob");
        bob.setOp(false);
        // the entry zone is inclusive on every face, in its own world only
        fire(new EntityPortalEnterEvent(bob, new Location(main(), 103, 1, 101)));
        fire(new EntityPortalEnterEvent(bob, new Location(server.getWorld("dungeons"), 101, 1, 101)));
        assertEquals(0, d.playersAmount);
        // 102,3,100 lies on the zone's faces and is accepted, so the player count becomes 1.
        fire(new EntityPortalEnterEvent(bob, new Location(main(), 102, 3, 100)));
        assertEquals(1, d.playersAmount);
        enter(alice);
        assertEquals(Arrays.asList("Too many players in this dungeon."), alice.messages.subList(alice.messages.size() - 1, alice.messages.size()));
        assertEquals("world", alice.getWorld().getName());
        // a cancelled portal event and a player without lokidungeons.interact do nothing
        CraftPlayer carl = server.getPlayer("Carl");
        // Without the interact permission, Carl's entry is ignored and he stays in the main world.
        carl.setPermission("lokidungeons.interact", false);
        enter(carl);
        record(DungeonPlayerPortalEvent.class);
        // A limit of 0 does not turn players away, as the entry after re-enabling shows; here only
        // the cancelled portal event keeps Alice out.
        run(alice, "/lded d1 limit 0");
        enter(alice);
        assertEquals(Arrays.asList("world", "world"), Arrays.asList(alice.getWorld().getName(), carl.getWorld().getName()));
        // Just the cancelled portal event was recorded, so no load or spawn followed it.
        assertEquals(1, events.size());
        // a cancelled load still lets the player in, with nothing spawned
        events.clear();
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        record(DungeonLoadEvent.class);
        enter(alice);
        assertEquals("dungeons", alice.getWorld().getName());
        // The dungeon is reread through plugin.getDungeon after re-enabling. Its loaded flag stays
        // false and no zombies appear, even though Alice was moved in.
        assertFalse(plugin.getDungeon("d1").loaded);
        assertTrue(of(EntityType.ZOMBIE).isEmpty());
    }

    @Test
    void J18_portalExit() {
        Dungeon d = fullDungeon();
        run(alice, "/lded d1 limit 5");
        enter(alice);
        assertEquals(1, d.playersAmount);
        // the exit zone is strict: its boundary is no exit
        fire(new EntityPortalEnterEvent(alice, new Location(dw(), 15, 2, 16)));
        server.tick(1);
        assertEquals("dungeons", alice.getWorld().getName());
        // 16.5,2,17.5 lies strictly inside the exit zone, so Alice goes to 50,1,50 in main and the
        // player count drops back to 0.
        fire(new EntityPortalEnterEvent(alice, new Location(dw(), 16.5, 2, 17.5)));
        server.tick(1);
        assertEquals(new Location(main(), 50, 1, 50).toString(), alice.getLocation().toString());
        assertEquals(0, d.playersAmount);
    }

    @Test
    void J19_bossSummon() {
        Dungeon d = fullDungeon();
        run(alice, "/ldeb d1 Golem baby true");
        run(alice, "/ldet d1 Golem init &4I wake");
        // The helmet is set directly on the config object rather than by command, and the spawned
        // boss must carry an equal stack.
        golem(d).setHelmet(new ItemStack(310, 1, (short) 0));
        // Before any entry, the trigger adds no boss.
        assertNull(summon());
        enter(alice);
        record();
        // the range, the largest attack distance plus 10, holds from the spawn on
        alice.teleport(new Location(dw(), 12, 1, 19));
        BossEntity be = summon();
        assertEquals(Arrays.asList(BossSpawnEvent.class), recorded());
        LivingEntity e = be.entity;
        // The boss is a zombie named Golem at 100 health with the Baby flag set from the earlier
        // command.
        assertEquals(Arrays.asList(EntityType.ZOMBIE, "Golem", 100.0, true), Arrays.asList(e.getType(), name(e), e.getHealth(), CraftEntity.of(e).get("Baby")));
        assertEquals(new ItemStack(310, 1, (short) 0), e.getEquipment().getHelmet());
        assertEquals(100, be.getHealth());
        assertTrue(golem(d).spawned);
        // Two messages follow: the arousal notice, then the init text in the form [Golem§r]: text,
        // with &4 turned into §4 and a trailing space.
        assertTrue(alice.messages.get(alice.messages.size() - 2).endsWith(" was aroused!"));
        assertEquals("[Golem\u00a7r]: \u00a74I wake ", alice.messages.get(alice.messages.size() - 1));
        // Alice stands 5 blocks from the trigger at 12,1,14, and after 100 ticks the boss is still
        // alive.
        server.tick(100);
        assertFalse(be.entity.isDead());
        // A second trigger while the Golem is out has its new current forced to 0, and no second
        // boss is added.
        BlockRedstoneEvent again = fire(new BlockRedstoneEvent(dw().getBlockAt(12, 1, 14), 0, 15));
        assertEquals(0, again.getNewCurrent());
        assertEquals(1, plugin.bosses.size());
    }

    @Test
    void bossSpawnEventCancelsOrSetsHealth() {
        fullDungeon();
        enter(alice);
        // With the spawn event cancelled, summon returns null and only the three pack zombies
        // exist.
        record(BossSpawnEvent.class);
        assertNull(summon());
        assertTrue(of(EntityType.ZOMBIE).size() == 3);
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(BossSpawnEvent e) {
                e.setHealth(40);
            }
        }, plugin);
        // After re-enabling, the dungeon is loaded directly by dungeon id and config id rather
        // than through the portal, and the listener sets the boss health to 40.
        plugin.load_dungeon("d1", "main");
        assertEquals(40, summon().getHealth());
    }

    /** Alice in the dungeon, near the summoned boss. */
    private BossEntity fight(Dungeon d) {
        // Enters, summons and moves Alice next to the boss, so that INSIDE attacks and the avoid
        // check find her.
        enter(alice);
        BossEntity be = summon();
        alice.teleport(new Location(dw(), 12.5, 1, 13));
        return be;
    }

    @Test
    void J20_bossFight() {
        Dungeon d = fullDungeon();
        // Attack armor of 30 cuts melee hits. The assertions match 10 damage being reduced to 7,
        // which leaves 93 of 100.
        run(alice, "/ldeb d1 Golem armor Attack 30");
        BossEntity be = fight(d);
        EntityDamageByEntityEvent hit = fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 10));
        // The Bukkit hit is cancelled and its damage zeroed. The boss keeps its own health
        // counter, so the entity stays at 100.0 while be.getHealth falls.
        assertTrue(hit.isCancelled());
        assertEquals(0.0, hit.getDamage());
        assertEquals(93, be.getHealth());
        assertEquals("\u00a7aHealth: \u00a7r93", name(be.entity));
        assertTrue(golem(d).attack.isIsAttack());
        assertEquals(alice, be.getTarget());
        // The first hit starts the attack cycle, makes Alice the target and sends her an entity
        // status packet with value 2.
        assertTrue(status(alice, 2));
        Arrow arrow = alice.launchProjectile(Arrow.class);
        fire(new EntityDamageByEntityEvent(arrow, be.entity, DamageCause.PROJECTILE, 4));
        // The arrow is removed on hit. The arrow's 4 and the fire's 5 then take 9 together, 93 to
        // 84, so neither was reduced by the Attack armor.
        assertTrue(arrow.isDead());
        assertTrue(fire(new EntityDamageEvent(be.entity, DamageCause.FIRE, 5)).isCancelled());
        assertEquals(84, be.getHealth());
        assertEquals(100.0, be.entity.getHealth());
        run(alice, "/ldcd");
        fire(new PlayerInteractEntityEvent(alice, be.entity));
        // After /ldcd, interacting with the boss reports its tracked health of 84.
        assertTrue(alice.messages.get(alice.messages.size() - 1).endsWith("Boss health 84"));
        ThrownPotion potion = (ThrownPotion) dw().spawnEntity(new Location(dw(), 12, 2, 12), EntityType.SPLASH_POTION);
        // A splash covering both the boss and Alice ends up affecting Alice only; the boss is
        // dropped from the list.
        assertEquals(Arrays.asList(alice), fire(new PotionSplashEvent(potion, Arrays.asList(be.entity, alice))).getAffectedEntities());
        // the name comes back after 100 ticks; with no player near, the avoid check despawns it
        server.tick(100);
        assertEquals("Golem", name(be.entity));
        // Back in main, Alice leaves no player near the boss. The next avoid check removes it,
        // clears spawned and empties plugin.bosses.
        alice.teleport(main().getSpawnLocation());
        server.tick(100);
        assertTrue(be.entity.isDead());
        assertFalse(golem(d).spawned);
        assertTrue(plugin.bosses.isEmpty());
        // summoned again and hit at once, it attacks with the same range
        run(alice, "/ldea d1 Golem direction 0 INSIDE");
        alice.teleport(new Location(dw(), 12.5, 1, 13));
        be = summon();
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 1));
        assertEquals(10, golem(d).attack.getMaxRange());
        server.tick(20);
        // 20 ticks after the hit, Alice loses the default 5 damage of attack 0, going from 20 to
        // 15.
        assertEquals(15.0, alice.getHealth());
    }

    @Test
    void armorReducesByCause() {
        // damageModifier shrinks damage by the armor percentage: 7 against 30 gives 4, against 100
        // gives 0, and against 0 stays 7.
        assertEquals(4, Boss.ArmorType.damageModifier(7, 30));
        assertEquals(0, Boss.ArmorType.damageModifier(7, 100));
        assertEquals(7, Boss.ArmorType.damageModifier(7, 0));
        assertEquals(Boss.ArmorType.FIRE, Boss.ArmorType.fromCause(DamageCause.FIRE_TICK));
        // CUSTOM maps to no armor type, so such damage is taken in full.
        assertNull(Boss.ArmorType.fromCause(DamageCause.CUSTOM));
        Dungeon d = fullDungeon();
        run(alice, "/ldeb d1 Golem armor Fire 100");
        // a boss without attacks takes its first hit too
        run(alice, "/ldea d1 Golem remove 0");
        BossEntity be = fight(d);
        fire(new EntityDamageEvent(be.entity, DamageCause.CUSTOM, 9));
        assertEquals(91, be.getHealth());
        fire(new EntityDamageEvent(be.entity, DamageCause.FIRE_TICK, 9));
        // CUSTOM 9 takes 100 down to 91. FIRE_TICK 9 meets Fire armor 100 and takes nothing, and
        // the name still shows 91.
        assertEquals(91, be.getHealth());
        assertEquals("\u00a7aHealth: \u00a7r91", name(be.entity));
    }

    @Test
    void J21_bossAttacks() {
        Dungeon d = fullDungeon();
        run(alice, "/ldea d1 Golem direction 0 INSIDE");
        run(alice, "/ldea d1 Golem damage 0 6");
        BossEntity be = fight(d);
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 1));
        // Clearing the packets makes the crit particles the first packet after the attack fires.
        packets(alice).clear();
        // a period of 20 ticks fires on every run of the 20 tick timer
        server.tick(19);
        assertEquals(20.0, alice.getHealth());
        server.tick(1);
        // After 19 ticks Alice is still at 20. The 20th tick hits her for 6, down to 14, and 20
        // ticks later she is at 8.
        assertEquals(14.0, alice.getHealth());
        assertTrue(packets(alice).get(0) instanceof PacketPlayOutWorldParticles);
        assertEquals("crit", ((PacketPlayOutWorldParticles) packets(alice).get(0)).a);
        server.tick(20);
        assertEquals(8.0, alice.getHealth());
    }

    /** The boss's only attack, set as given, fired once at once. */
    private Attack attack(BossEntity be, String type, BossAttack.TargetType target, BossAttack.DirectionType direction, int damage) {
        // Overwrites the boss's first attack in place, so settings persist across calls within one
        // test; range 10 and distance 5 are fixed on every call.
        Attack a = be.boss.attack.attacks.get(0);
        a.setType(type);
        a.setTarget(target);
        a.setDirection(direction);
        a.setDamage(damage);
        a.setRange(10);
        a.setDistance(5);
        // Runs the attack directly rather than through the timer, so health and entity changes are
        // visible without ticking.
        a.attack(be);
        return a;
    }

    @Test
    void attackTypesTargetsAndEvents() {
        Dungeon d = fullDungeon();
        BossEntity be = fight(d);
        be.setTarget(alice);
        CraftPlayer bob = server.getPlayer("Bob");
        bob.teleport(new Location(dw(), 12.5, 1, 12.5));
        attack(be, "Default", BossAttack.TargetType.NEAREST, BossAttack.DirectionType.INSIDE, 3);
        // Bob at 12.5,1,12.5 is closer to the boss at 12,1,12 than Alice at 12.5,1,13, so NEAREST
        // takes 3 from Bob only, 20 to 17.
        assertEquals(Arrays.asList(20.0, 17.0), Arrays.asList(alice.getHealth(), bob.getHealth()));
        attack(be, "Crit", BossAttack.TargetType.ALL, BossAttack.DirectionType.INSIDE, 3);
        // ALL with the Crit type hits both players, and both end at 1.0 although they started from
        // 20 and 17.
        assertEquals(Arrays.asList(1.0, 1.0), Arrays.asList(alice.getHealth(), bob.getHealth()));
        // creative players are passed over
        bob.setGameMode(GameMode.CREATIVE);
        alice.setHealth(20);
        attack(be, "Crit", BossAttack.TargetType.NEAREST, BossAttack.DirectionType.INSIDE, 2);
        assertEquals(1.0, alice.getHealth());
        // RANDOM takes any living entity near the boss
        bob.teleport(main().getSpawnLocation());
        for (Entity z : of(EntityType.ZOMBIE))
            if (z != be.entity) z.remove();
        dw().spawnEntity(be.entity.getLocation(), EntityType.EXPERIENCE_ORB);
        alice.setHealth(20);
        Attack.getRandomer().setSeed(0);
        // With the other zombies removed and Bob gone, only Alice, the boss and an orb are near.
        // Seeding the shared random makes the choice repeatable, and Alice takes 2, going from 20
        // to 18.
        attack(be, "Default", BossAttack.TargetType.RANDOM, BossAttack.DirectionType.INSIDE, 2);
        assertEquals(18.0, alice.getHealth());
        // DEFAULT keeps its target while the target's health changes
        be.setTarget(alice);
        attack(be, "Default", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 2);
        assertEquals(16.0, alice.getHealth());

        List<Integer> damage = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(BossAttackEvent e) {
                // Records the damage offered, cancels only the first event and sets the damage to
                // 1 on every event. The first call therefore leaves 16, and the second takes just
                // 1, down to 15.
                damage.add(e.getDamage());
                e.setCancelled(damage.size() == 1);
                e.setDamage(1);
            }
        }, plugin);
        attack(be, "Default", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 2);
        assertEquals(16.0, alice.getHealth());
        attack(be, "Default", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 2);
        assertEquals(15.0, alice.getHealth());

        attack(be, "Teleport", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.SIGHT, 1);
        // Teleport moves the target onto the boss's location.
        assertEquals(be.entity.getLocation().toString(), alice.getLocation().toString());
        attack(be, "Explosion", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 1);
        attack(be, "Lightning", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.SIGHT, 1);
        // The world's effect log holds the explosion at y 2.62 with power 1, then the lightning at
        // the target, who now stands on the boss at 12,1,12.
        assertEquals(Arrays.asList("explosion 12.0 2.62 12.0 power 1.0", "lightning 12.0 1.0 12.0"), dw().effects);
        attack(be, "Scatter", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 1);
        assertEquals("0.0,0.1,0.0", CraftEntity.of(alice).get("Velocity").toString());
        attack(be, "SFireball", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 1);
        // SFireball sets 20 fire ticks; the Potion attack then applies the effect with id 1.
        assertEquals(20, CraftEntity.of(alice).get("FireTicks"));
        attack(be, "Potion", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.INSIDE, 1);
        assertTrue(alice.hasPotionEffect(PotionEffectType.getById(1)));
        alice.teleport(new Location(dw(), 12.5, 1, 15));
        for (String[] p : new String[][] {{"Arrow", "ARROW"}, {"Fireball", "FIREBALL"}, {"Egg", "EGG"}, {"Snowball", "SNOWBALL"}, {"WScull", "WITHER_SKULL"}}) {
            // With Alice at 12.5,1,15, each type spawns its projectile, shot by the boss and
            // carrying BossDamage metadata equal to the attack damage of 1.
            attack(be, p[0], BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.SIGHT, 1);
            Projectile shot = (Projectile) of(EntityType.valueOf(p[1])).get(0);
            assertEquals(be.entity, shot.getShooter(), p[0]);
            assertEquals(1, shot.getMetadata("BossDamage").get(0).asInt(), p[0]);
        }
        attack(be, "Potion", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.DOWNFALL, 1);
        // DOWNFALL places the splash potion at y 11, ten above the boss's y of 1.
        assertEquals(11.0, of(EntityType.SPLASH_POTION).get(0).getLocation().getY());
        bob.setGameMode(GameMode.SURVIVAL);
        bob.teleport(new Location(dw(), 14.5, 1, 15));
        attack(be, "Scatter", BossAttack.TargetType.NEAREST, BossAttack.DirectionType.RANGE, 1);
        // Bob is back in survival at 14.5,1,15. NEAREST with RANGE gives him a velocity of 2, 0.1,
        // 0, while Alice keeps her earlier 0, 0.1, 0.
        assertEquals(Arrays.asList("0.0,0.1,0.0", "2.0,0.1,0.0"), Arrays.asList(CraftEntity.of(alice).get("Velocity").toString(), CraftEntity.of(bob).get("Velocity").toString()));
        // with nobody in range NEAREST and RANDOM find no victim, and the text is still said
        bob.teleport(main().getSpawnLocation());
        alice.teleport(new Location(dw(), 1.5, 1, 1.5));
        be.boss.attack.attacks.get(0).setText("Where are you");
        double health = alice.getHealth();
        attack(be, "Default", BossAttack.TargetType.NEAREST, BossAttack.DirectionType.INSIDE, 2);
        attack(be, "Default", BossAttack.TargetType.RANDOM, BossAttack.DirectionType.INSIDE, 2);
        assertEquals(Arrays.asList("[Golem\u00a7r]: Where are you", "[Golem\u00a7r]: Where are you"), alice.messages.subList(alice.messages.size() - 2, alice.messages.size()));
        // Neither attack found a victim, yet both said the text, and Alice's health is unchanged.
        assertEquals(health, alice.getHealth());
    }

    @Test
    void attackPeriodsShiftAndTexts() {
        Dungeon d = fullDungeon();
        run(alice, "/ldea d1 Golem direction 0 INSIDE");
        run(alice, "/ldea d1 Golem period 0 40");
        run(alice, "/ldea d1 Golem shift 0 5");
        // new appends attack 1, which the next commands set to Default, INSIDE, every 60 ticks, 1
        // damage and a yellow text.
        run(alice, "/ldea d1 Golem new");
        run(alice, "/ldea d1 Golem type 1 Default");
        run(alice, "/ldea d1 Golem direction 1 INSIDE");
        run(alice, "/ldea d1 Golem period 1 60");
        run(alice, "/ldea d1 Golem damage 1 1");
        run(alice, "/ldet d1 Golem attack 1 &eFeel it");
        BossEntity be = fight(d);
        // The first hit starts the timer.
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 1));
        // timer period gcd(40, 60) = 20; attack 0 (5 damage) on every 2nd run and 5 ticks later, attack 1 (1 damage) on every 3rd
        List<Double> health = new ArrayList<>();
        // Eight readings, each after 20 ticks. The third drops by 6, both attacks together (5 plus
        // 1); then comes 5 alone, 1 alone and 5 again, giving 14, 9, 8 and 3.
        for (int t = 0; t < 8; t++) {
            server.tick(20);
            health.add(alice.getHealth());
        }
        assertEquals(Arrays.asList(20.0, 20.0, 14.0, 14.0, 9.0, 8.0, 3.0, 3.0), health);
        // Attack texts use §d around the boss name, unlike the plain form of the init and end
        // texts.
        assertTrue(alice.messages.contains("\u00a7d[Golem\u00a7r\u00a7d]: \u00a7eFeel it "));
    }

    @Test
    void J22_bossDeath() {
        Dungeon d = fullDungeon();
        select(alice, dw(), 3, 1, 3);
        run(alice, "/ldeb d1 Golem positions death");
        run(alice, "/ldet d1 Golem end I fall");
        BossEntity be = fight(d);
        // The avoid task id is saved before the death, so its removal from the scheduler can be
        // checked afterwards.
        int avoid = be.avoidTask;
        record();
        // 150 damage against 100 health runs the death path: a single death event, the avoid task
        // dropped from the scheduler and defeated set.
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 150));
        assertEquals(Arrays.asList(BossDethEvent.class), recorded());
        assertFalse(server.getScheduler().isQueued(avoid));
        assertTrue(golem(d).defeated);
        FallingBlock fb = (FallingBlock) of(EntityType.FALLING_BLOCK).get(0);
        assertEquals(new Location(dw(), 12, 1, 12).toString(), fb.getLocation().toString());
        // A falling block drops at 12,1,12 tagged with the dungeon and boss names as metadata; J23
        // turns it into the loot chest.
        assertEquals(Arrays.asList("d1", "Golem"), Arrays.asList(fb.getMetadata("dungeon").get(0).asString(), fb.getMetadata("boss").get(0).asString()));
        // The death position at 3,1,3 switches from bedrock to a redstone block.
        assertEquals(Material.REDSTONE_BLOCK.getId(), dw().getBlockAt(3, 1, 3).getTypeId());
        assertTrue(alice.messages.get(alice.messages.size() - 2).endsWith(" defeated."));
        assertEquals("[Golem\u00a7r]: I fall ", alice.messages.get(alice.messages.size() - 1));
        assertTrue(status(alice, 3));
        assertTrue(plugin.bosses.isEmpty());
        assertFalse(golem(d).attack.isIsAttack());
        server.tick(19);
        assertFalse(be.entity.isDead());
        server.tick(1);
        // The dead entity stays for 19 ticks and is removed on the 20th.
        assertTrue(be.entity.isDead());
        // A defeated boss cannot be summoned again.
        assertNull(summon());
    }

    @Test
    void cancelledDeathRevives() {
        Dungeon d = fullDungeon();
        BossEntity be = fight(d);
        List<BossDethEvent> deaths = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(BossDethEvent e) {
                deaths.add(e);
                e.setCancelled(true);
                // The first death is cancelled with health 0, which leaves the boss at 1; the
                // second, after 60 more damage, revives it at 30.
                e.setHealth(deaths.size() == 1 ? 0 : 30);
                e.setReviveMessage("Not yet!");
            }
        }, plugin);
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 100));
        assertEquals(1, be.getHealth());
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 60));
        assertEquals(30, be.getHealth());
        assertEquals("Not yet!", alice.messages.get(alice.messages.size() - 1));
        assertEquals(Arrays.asList("Golem", "d1"), Arrays.asList(deaths.get(0).getBossName(), deaths.get(0).getDungeonName()));
        assertFalse(golem(d).defeated);
        // No revival marks the boss defeated or drops a falling block.
        assertTrue(of(EntityType.FALLING_BLOCK).isEmpty());
    }

    @Test
    void J23_lootChest() {
        Dungeon d = fullDungeon();
        run(alice, "/ldeb d1 Golem loot 264:2-0:0;");
        run(alice, "/ldeb d1 Golem exp 30");
        BossEntity be = fight(d);
        fire(new EntityDamageByEntityEvent(alice, be.entity, DamageCause.ENTITY_ATTACK, 150));
        Entity fb = of(EntityType.FALLING_BLOCK).get(0);
        Block landing = dw().getBlockAt(12, 1, 12);
        // The falling block's own change is cancelled, and a chest is put at 12,1,12 instead,
        // holding 2 of item 264 in its first slot.
        assertTrue(fire(new EntityChangeBlockEvent(fb, landing, Material.CHEST)).isCancelled());
        assertEquals(Material.CHEST.getId(), landing.getTypeId());
        assertEquals(new ItemStack(264, 2, (short) 0), ((Chest) landing.getState()).getBlockInventory().getItem(0));
        int exp = 0;
        for (Entity orb : of(EntityType.EXPERIENCE_ORB)) exp += (Integer) CraftEntity.of(orb).get("Experience");
        // The experience of the dropped orbs must total between 1 and 30, the configured exp; the
        // test accepts any value in that range.
        assertTrue(exp >= 1 && exp <= 30, "exp " + exp);
        packets(alice).clear();
        server.tick(10);
        // Within 10 ticks Alice receives an entity status packet with value 17, and no firework
        // entity remains.
        assertTrue(status(alice, 17));
        assertTrue(of(EntityType.FIREWORK).isEmpty());
        ((Chest) landing.getState()).getBlockInventory().clear();
        server.tick(10);
        // Once the chest is emptied, it is removed within the next 10 ticks and the listener's
        // chests collection is cleared.
        assertEquals(0, landing.getTypeId());
        assertTrue(LokiDungeons.getListener().chests.isEmpty());
    }

    @Test
    void lootChestEndsAfter300Seconds() {
        fullDungeon();
        enter(alice);
        Block b = dw().getBlockAt(2, 1, 2);
        b.setType(Material.CHEST);
        ((Chest) b.getState()).getBlockInventory().addItem(new ItemStack(1, 1, (short) 0));
        // Builds a LootChest directly on the plug-in's listener with inner-class syntax, with no
        // boss involved.
        listener.LootChest lc = LokiDungeons.getListener().new LootChest(b, plugin);
        lc.start();
        server.tick(6000);
        // 6000 ticks is 300 seconds at 20 ticks per second. The non-empty chest outlasts that and
        // is gone 10 ticks later.
        assertEquals(Material.CHEST.getId(), b.getTypeId());
        server.tick(10);
        assertEquals(0, b.getTypeId());
    }

    @Test
    void J24_dungeonReset() {
        Dungeon d = fullDungeon();
        enter(alice);
        BossEntity be = summon();
        // the entry ran one tick already
        server.tick(1998);
        assertTrue(d.loaded);
        // 1 + 1998 + 1 = 2000 ticks after the entry, the dungeon unloads, taking its zombies, the
        // boss and the spawned list with it.
        server.tick(1);
        assertFalse(d.loaded);
        assertTrue(of(EntityType.ZOMBIE).isEmpty());
        assertTrue(be.entity.isDead());
        assertTrue(d.spawned.isEmpty());
        // Without arguments, load_dungeon loads d1 again with the main config and queues a fresh
        // reset.
        plugin.load_dungeon();
        assertTrue(d.loaded);
        assertEquals("main", d.getSelected().id);
        assertEquals(3, of(EntityType.ZOMBIE).size());
        assertTrue(server.getScheduler().isQueued(d.reloadThreadId));
    }

    @Test
    void reloadCancelsThePendingReset() {
        Dungeon d = fullDungeon();
        enter(alice);
        server.tick(1000);
        // The first reset falls due 2000 ticks after the entry at tick 0, during the 1500-tick
        // wait. The reload and re-entry at 1001 push the reset to 3001, so the dungeon is loaded
        // at 2502 and gone at 3002.
        run(alice, "/ldtc reload d1");
        enter(alice);
        server.tick(1500);
        assertTrue(d.loaded);
        assertEquals(3, of(EntityType.ZOMBIE).size());
        server.tick(500);
        assertFalse(d.loaded);
    }

    @Test
    void J25_deathRespawn() {
        Dungeon d = fullDungeon();
        run(alice, "/lded d1 limit 5");
        BossEntity be = fight(d);
        alice.setHealth(0);
        // Dying beside the boss removes it and clears its spawned flag.
        fire(new PlayerDeathEvent(alice));
        assertTrue(be.entity.isDead());
        assertFalse(golem(d).spawned);
        PlayerRespawnEvent respawn = fire(new PlayerRespawnEvent(alice, main().getSpawnLocation()));
        // The respawn is redirected to 4.5,1,4.5 inside the dungeon world, and the player count
        // stays at 1.
        assertEquals(new Location(dw(), 4.5, 1, 4.5).toString(), respawn.getRespawnLocation().toString());
        // a respawn inside the dungeon world is no leaving
        assertEquals(1, d.playersAmount);
    }

    @Test
    void respawnAfterResetOutsideAndOnce() {
        Dungeon d = fullDungeon();
        run(alice, "/lded d1 limit 5");
        select(alice, main(), 60, 1, 60, 61, 1, 61);
        // The two-corner selection in main becomes the dungeon's respawn area, and the redirected
        // respawn lands at 60.5,1,60.5.
        run(alice, "/lded d1 respawn");
        enter(alice);
        fire(new PlayerDeathEvent(alice));
        // the dungeon resets before the respawn: the base's respawn point, outside the dungeon world, counts as leaving
        server.tick(1999);
        assertFalse(d.loaded);
        assertEquals(new Location(main(), 60.5, 1, 60.5).toString(), fire(new PlayerRespawnEvent(alice, main().getSpawnLocation())).getRespawnLocation().toString());
        assertEquals(0, d.playersAmount);
        // the record is used once: a later death outside every dungeon leaves the respawn alone
        alice.teleport(new Location(dw(), 40, 1, 40));
        fire(new PlayerDeathEvent(alice));
        assertEquals(main().getSpawnLocation().toString(), fire(new PlayerRespawnEvent(alice, main().getSpawnLocation())).getRespawnLocation().toString());
    }

    @Test
    void packSpawnEventCancelsOrChanges() {
        fullDungeon();
        List<LivingEntity[]> spawned = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PackSpawnEvent e) {
                // Cancels only the first request, with nothing recorded yet, amount 3 and x 10;
                // every request becomes two skeletons named Bones with 7 health.
                e.setCancelled(spawned.isEmpty() && e.getAmount() == 3 && e.getX() == 10);
                e.setPackType(EntityType.SKELETON);
                e.setAmount(2);
                e.setName("Bones");
                e.setMaxHealth(7);
            }

            @EventHandler
            public void on(PackSpawnedEvent e) {
                spawned.add(e.getEntities());
            }
        }, plugin);
        plugin.load_dungeon("d1", "main");
        // The first load's pack was cancelled, so no spawned event arrived.
        assertTrue(spawned.isEmpty());
        // The null placeholder makes the list non-empty so that the next request is not cancelled;
        // its entities land at index 1.
        spawned.add(null);
        plugin.load_dungeon("d1", "main");
        List<Entity> skeletons = of(EntityType.SKELETON);
        assertEquals(Arrays.asList(skeletons.get(0), skeletons.get(1)), Arrays.asList(spawned.get(1)));
        LivingEntity s = (LivingEntity) skeletons.get(0);
        // The skeletons carry the given name and health, and hold item id 261.
        assertEquals(Arrays.asList("Bones", 7.0, 261), Arrays.asList(name(s), s.getHealth(), s.getEquipment().getItemInHand().getTypeId()));
    }

    @Test
    void J26_protection() {
        Dungeon d = fullDungeon();
        CraftPlayer bob = server.getPlayer("Bob");
        // Bob without op is refused inside the dungeon, while Alice's same actions pass, and so do
        // Bob's in the main world.
        bob.setOp(false);
        bob.teleport(new Location(dw(), 5, 1, 7));
        Block inside = dw().getBlockAt(5, 1, 5);
        assertTrue(fire(new BlockBreakEvent(inside, bob)).isCancelled());
        assertFalse(fire(new BlockBreakEvent(inside, alice)).isCancelled());
        assertFalse(fire(new BlockBreakEvent(main().getBlockAt(5, 1, 5), bob)).isCancelled());
        assertTrue(fire(new BlockPlaceEvent(inside, bob)).isCancelled());
        assertFalse(fire(new BlockPlaceEvent(inside, alice)).isCancelled());
        assertTrue(fire(new HangingPlaceEvent(bob, inside)).isCancelled());
        Entity frame = dw().spawnEntity(new Location(dw(), 5, 2, 5), EntityType.ITEM_FRAME);
        Entity zombie = dw().spawnEntity(new Location(dw(), 5, 1, 6), EntityType.ZOMBIE);
        assertTrue(fire(new HangingBreakEvent(frame, HangingBreakEvent.RemoveCause.PHYSICS)).isCancelled());
        assertTrue(fire(new HangingBreakByEntityEvent(frame, zombie)).isCancelled());
        assertTrue(fire(new HangingBreakByEntityEvent(frame, bob)).isCancelled());
        // Frames refuse physics, mobs and Bob, and break only for Alice.
        assertFalse(fire(new HangingBreakByEntityEvent(frame, alice)).isCancelled());
        assertTrue(fire(new PlayerInteractEntityEvent(bob, frame)).isCancelled());
        List<Block> blocks = new ArrayList<>(Arrays.asList(inside));
        assertTrue(fire(new EntityExplodeEvent(zombie, inside.getLocation(), blocks)).isCancelled());
        // An explosion in the dungeon is cancelled and its block list emptied.
        assertTrue(blocks.isEmpty());
        Entity creeper = dw().spawnEntity(new Location(dw(), 6, 1, 6), EntityType.CREEPER);
        assertTrue(fire(new ExplosionPrimeEvent(creeper, 3, false)).isCancelled());
        assertEquals(Arrays.asList("explosion 6.0 1.0 6.0 power 3.0"), dw().effects);
        assertTrue(fire(new ExplosionPrimeEvent(zombie, 3, false)).isCancelled());
        // The creeper's priming is cancelled, yet an explosion of power 3 is logged at 6,1,6. The
        // zombie's priming is cancelled with nothing logged.
        assertEquals(1, dw().effects.size());
        assertTrue(fire(new CreatureSpawnEvent((LivingEntity) zombie, CreatureSpawnEvent.SpawnReason.NATURAL)).isCancelled());
        // Natural spawns are refused, while custom spawns are allowed.
        assertFalse(fire(new CreatureSpawnEvent((LivingEntity) zombie, CreatureSpawnEvent.SpawnReason.CUSTOM)).isCancelled());
        dw().getBlockAt(7, 1, 7).setTypeIdAndData(23, (byte) 0, false);
        assertTrue(fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, dw().getBlockAt(7, 1, 7))).isCancelled());
        bob.setItemInHand(new ItemStack(327, 1, (short) 0));
        assertTrue(fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, bob.getItemInHand(), inside)).isCancelled());
        // Right-clicking the block with id 23 is refused, as is right-clicking while holding item
        // 327; a left click with the same item passes.
        assertFalse(fire(new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, bob.getItemInHand(), inside)).isCancelled());
        // portal blocks, fading and forming: everywhere in the dungeon world, and at entry zones elsewhere
        Block portal = main().getBlockAt(101, 1, 101);
        portal.setTypeIdAndData(90, (byte) 0, false);
        dw().getBlockAt(8, 1, 8).setTypeIdAndData(90, (byte) 0, false);
        main().getBlockAt(120, 1, 120).setTypeIdAndData(90, (byte) 0, false);
        assertTrue(fire(new BlockPhysicsEvent(dw().getBlockAt(8, 1, 8))).isCancelled());
        assertTrue(fire(new BlockPhysicsEvent(portal)).isCancelled());
        assertFalse(fire(new BlockPhysicsEvent(main().getBlockAt(120, 1, 120))).isCancelled());
        // Physics is refused on the dungeon world's portal block and at the entry zone in main,
        // but allowed on main's other portal block and on an ordinary dungeon block.
        assertFalse(fire(new BlockPhysicsEvent(inside)).isCancelled());
        assertTrue(fire(new BlockFadeEvent(inside)).isCancelled());
        assertTrue(fire(new BlockFormEvent(portal)).isCancelled());
        assertFalse(fire(new BlockFadeEvent(main().getBlockAt(120, 1, 120))).isCancelled());
        plugin.blockProtect = false;
        assertFalse(fire(new BlockFadeEvent(portal)).isCancelled());
        // With blockProtect off, the entry-zone portal block in main no longer refuses fading or
        // physics.
        assertFalse(fire(new BlockPhysicsEvent(portal)).isCancelled());
    }

    @Test
    void J27_freeze() {
        Dungeon d = fullDungeon();
        BossEntity be = fight(d);
        be.setTarget(alice);
        attack(be, "Freeze", BossAttack.TargetType.DEFAULT, BossAttack.DirectionType.SIGHT, 2);
        assertEquals(40, alice.getPotionEffect(PotionEffectType.SLOW).getDuration());
        assertTrue(status(alice, 17));
        // Freeze gives a slowness of 40 ticks and sends status 17, with no firework entity left
        // behind.
        assertTrue(of(EntityType.FIREWORK).isEmpty());
        Location from = alice.getLocation();
        PlayerMoveEvent move = fire(new PlayerMoveEvent(alice, from, new Location(dw(), 14, 1, 14)));
        assertEquals(from.toString(), move.getTo().toString());
        server.tick(40);
        // While Alice is frozen, a move is reset to its start. After 40 ticks, the same move goes
        // through to x 14.
        assertEquals(14.0, fire(new PlayerMoveEvent(alice, from, new Location(dw(), 14, 1, 14))).getTo().getX());
    }

    @Test
    void J28_projectiles() {
        fullDungeon();
        Entity fireball = dw().spawnEntity(new Location(dw(), 3, 2, 3), EntityType.FIREBALL);
        fire(new ProjectileHitEvent((Projectile) fireball));
        assertTrue(dw().effects.isEmpty());
        fireball.setMetadata("BossDamage", new FixedMetadataValue(plugin, 4));
        fire(new ProjectileHitEvent((Projectile) fireball));
        // A fireball without BossDamage causes no explosion; with a value of 4, it explodes at its
        // location with power 4.
        assertEquals(Arrays.asList("explosion 3.0 2.0 3.0 power 4.0"), dw().effects);
        Entity snowball = dw().spawnEntity(new Location(dw(), 3, 2, 3), EntityType.SNOWBALL);
        snowball.setMetadata("BossDamage", new FixedMetadataValue(plugin, 7));
        alice.teleport(new Location(dw(), 3, 1, 3));
        assertEquals(7.0, fire(new EntityDamageByEntityEvent(snowball, alice, DamageCause.PROJECTILE, 0)).getDamage());
        // The snowball's BossDamage of 7 replaces the event damage of 0, while an egg without that
        // metadata keeps its 2.
        assertEquals(2.0, fire(new EntityDamageByEntityEvent(dw().spawnEntity(new Location(dw(), 3, 2, 3), EntityType.EGG), alice, DamageCause.PROJECTILE, 2))
                .getDamage());
    }
}
