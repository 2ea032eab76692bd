/*
 * Drives the plugin's chat commands through a simulated server and checks both the replies and the
 * state left behind: each test sends command strings as alice, collects the returned messages,
 * then reads dungeons, configurations, bosses, packs and attacks straight from the plugin's
 * fields. Most tests start from fullDungeon in the base class, and the helpers here pick its first
 * boss or pack. Wording is checked by substring through said. Tests that spawn mobs advance the
 * server by ticks and then inspect the entities in the world.
 */
package dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dungeons.attack.Attack;
import dungeons.attack.AttackType;
import dungeons.attack.BossAttack;
import dungeons.dungeon.Dungeon;
import dungeons.dungeon.DungeonConfig;
import dungeons.events.DungeonLoadEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.V.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The commands, the wand, tab completion, the editors, attack files and saveDungeon: J04-J16, J29, J30. */
class CommandsTest extends ServerTest {

    /**
     * Passes as soon as one message contains the fragment anywhere in it, so the rest of the
     * wording is not checked; an empty list always fails, and the error lists every message
     * received.
     */
    private static void said(List<String> messages, String fragment) {
        for (String m : messages)
            if (m.contains(fragment)) return;
        throw new AssertionError("no message with \"" + fragment + "\" in " + messages);
    }

    /**
     * Uses the configuration returned for a null name, which the commands in these tests write to;
     * get(0) throws when that configuration has no bosses.
     */
    private Boss golem(Dungeon d) {
        return d.getDungeonConfig(null).bosses.get(0);
    }

    /**
     * Commands address a pack by the decimal form of its hashCode, so the id is recomputed from
     * the pack each time; String.valueOf of a negative hash gives a leading minus sign, e.g.
     * -1234.
     */
    private String packId(Dungeon d) {
        return String.valueOf(d.getDungeonConfig(null).packes.get(0).hashCode());
    }

    @Test
    void J04_wand() {
        // wandNeedsPermissionAndTheWandItem holds an item with another id and its click is not
        // taken, so the wand is recognised by item id.
        alice.setItemInHand(new ItemStack(369, 1, (short) 0));
        // The click only counts as handled by the wand when the event comes back cancelled; a left
        // click records position 0 from the clicked block.
        assertTrue(fire(new PlayerInteractEvent(alice, Action.LEFT_CLICK_BLOCK, alice.getItemInHand(), main().getBlockAt(3, 4, 5))).isCancelled());
        assertEquals(ChatColor.LIGHT_PURPLE + "Position 0 x:3; y:4; z:5", alice.messages.get(alice.messages.size() - 1));
        // With only position 0 set, the selection is not full; the right click below supplies
        // position 1.
        assertFalse(plugin.players.get("alice").isFull());
        assertTrue(fire(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, alice.getItemInHand(), main().getBlockAt(-1, 2, 9))).isCancelled());
        assertEquals(ChatColor.LIGHT_PURPLE + "Position 1 x:-1; y:2; z:9", alice.messages.get(alice.messages.size() - 1));
        // Corners are kept as clicked and not sorted: position 1 has the smaller x here, -1
        // against 3.
        assertEquals(Arrays.asList(3, 4, 5, -1, 2, 9), Arrays.asList(plugin.players.get("alice").getX0(), plugin.players.get("alice").getY0(),
                plugin.players.get("alice").getZ0(), plugin.players.get("alice").getX1(), plugin.players.get("alice").getY1(), plugin.players.get("alice").getZ1()));
    }

    @Test
    void wandNeedsPermissionAndTheWandItem() {
        // Entries in plugin.players are keyed by the lower-case player name; without operator
        // status Bob's clicks create no entry for bob.
        server.getPlayer("Bob").setOp(false);
        select(server.getPlayer("Bob"), main(), 1, 1, 1, 2, 2, 2);
        assertNull(plugin.players.get("bob"));
        // The permission is there but the held item differs, so the click passes through
        // uncancelled and no selection is started.
        alice.setItemInHand(new ItemStack(280, 1, (short) 0));
        assertFalse(fire(new PlayerInteractEvent(alice, Action.LEFT_CLICK_BLOCK, alice.getItemInHand(), main().getBlockAt(3, 4, 5))).isCancelled());
        assertNull(plugin.players.get("alice"));
    }

    @Test
    void J05_createAndList() {
        select(alice, dw(), 0, 0, 0, 20, 10, 20);
        said(run(alice, "/ldcd d1 2000"), "Dungeon was created");
        // The listing shows the reset time in seconds, 2000 ticks divided by 20 giving 100s, while
        // getResetTime keeps the tick count.
        assertEquals(Arrays.asList("[LokiDungeons]: d1: in base config 0 packs, 0 bosses, reset time: 100s, isLoaded: false isCompleated: false"),
                run(alice, "/ldcd"));
        // Lookup ignores case: the dungeon was created as d1 and is found as D1.
        Dungeon d = plugin.getDungeon("D1");
        // world is the name of the selection's world and x1 is the second corner's x, 20.
        assertEquals(Arrays.asList("dungeons", 2000, 20), Arrays.asList(d.world, d.getResetTime(), d.x1));
    }

    @Test
    void createRefusesMissingSelectionSameNameAndBadNumbers() {
        // Without a selection the reply carries both the error and the usage line.
        List<String> m = run(alice, "/ldcd d1 2000");
        said(m, "haven't select area");
        said(m, "/ldcd [<name> <reset ticks>]");
        select(alice, dw(), 0, 0, 0, 5, 5, 5);
        // A negative reset time and one with trailing letters are both refused.
        said(run(alice, "/ldcd d1 -5"), "Wrong reset time!");
        said(run(alice, "/ldcd d1 20x"), "Wrong reset time!");
        run(alice, "/ldcd d1 2000");
        // A name that differs only in case counts as taken, and a missing reset time only prints
        // the usage, so one dungeon exists afterwards.
        said(run(alice, "/ldcd D1 2000"), "same name already created");
        said(run(alice, "/ldcd d2"), "/ldcd [<name> <reset ticks>]");
        assertEquals(1, plugin.dungeonList.size());
        server.getPlayer("Bob").setOp(false);
        // Without operator status the listing command itself is refused.
        said(run(server.getPlayer("Bob"), "/ldcd"), "do not have permission");
    }

    @Test
    void J06_editDungeon() {
        Dungeon d = fullDungeon();
        DungeonConfig main = d.getDungeonConfig(null);
        // is_entry passes with the world name in upper case while the stored exit world is lower
        // case.
        assertTrue(main.is_entry(100, 0, 102, "WORLD"));
        assertEquals("world", main.getExit().world);
        assertEquals(Arrays.asList(5, 1, 5, "dungeons"), Arrays.asList(main.getEnter().x0, main.getEnter().y0, main.getEnter().z0, main.getEnter().world));
        // is_exit takes coordinates only, no world name.
        assertTrue(main.is_exit(17, 3, 16));
        assertEquals(Arrays.asList(4, "dungeons"), Arrays.asList(main.getRespawn().x0, main.getRespawn().world));
        // The new respawn comes from the current selection, here in the main world, so points of
        // one configuration may lie in different worlds.
        select(alice, main(), 60, 2, 60, 61, 2, 61);
        said(run(alice, "/lded d1 respawn"), "Respawn point successfuly created!");
        assertEquals(Arrays.asList(60, "world"), Arrays.asList(main.getRespawn().x0, main.getRespawn().world));

        // Values are given in ticks and reported in seconds: 4000 ticks is 200 seconds.
        said(run(alice, "/lded d1 reset 4000"), "reset time value is set to 200 seconds");
        said(run(alice, "/lded d1 reset"), "d1 reset time: 200s");
        run(alice, "/lded d1 reset 200");
        assertEquals(1000, d.getResetTime());
        said(run(alice, "/lded d1 limit 3"), "limit of players is set to 3.");
        said(run(alice, "/lded d1 limit"), "limit of players: 3");

        // An unknown configuration name is created but not selected: the player's metadata key
        // stays empty.
        said(run(alice, "/lded d1 select hard"), "creating new config");
        assertTrue(alice.getMetadata("lokidungeons.config").isEmpty());
        // The second select, in another case, finds the existing configuration and stores it on
        // the player; its id is kept in lower case.
        said(run(alice, "/lded d1 select Hard"), "Dungeon configuration is selected.");
        assertEquals("hard", plugin.getDungeonConfig(alice, d).id);
        // select without a name returns the player to the main configuration.
        said(run(alice, "/lded d1 select"), "Main dungeon configuration is selected.");
        assertEquals("main", plugin.getDungeonConfig(alice, d).id);
    }

    @Test
    void editDungeonChecksSelectionBoundsAndValues() {
        Dungeon d = fullDungeon();
        said(run(alice, "/lded d9 limit"), "Cann't find dungeon!");
        said(run(alice, "/lded d1 limit -1"), "Wrong value!");
        said(run(alice, "/lded d1 reset soon"), "Wrong reset time!");
        said(run(alice, "/lded d1 fly"), "/lded <dungeon>");
        alice.teleport(new Location(dw(), 1, 1, 1));
        // a corner on the dungeon's boundary lies outside it
        select(alice, dw(), 0, 1, 5, 6, 1, 6);
        said(run(alice, "/lded d1 enter"), "Wrong position!");
        // A selection reaching outside the dungeon is refused for exit as well, and the earlier
        // exit stays in place.
        select(alice, dw(), 5, 1, 5, 6, 1, 20);
        said(run(alice, "/lded d1 exit"), "Wrong position!");
        assertTrue(d.getDungeonConfig(null).is_exit(16, 2, 16));
        // Clearing the player map drops alice's selection, so respawn has no corners to use.
        plugin.players.clear();
        said(run(alice, "/lded d1 respawn"), "You haven't select area!");
    }

    @Test
    void J07_creatures() {
        select(alice, dw(), 0, 0, 0, 20, 10, 20);
        run(alice, "/ldcd d1 2000");
        said(run(alice, "/ldcm d1 boss"), "There is not any bosses.");
        said(run(alice, "/ldcm d1 pack"), "There is not any packs.");
        // Three coordinates select one point; the pack and boss below are placed there, as the
        // listing and boss_spawn confirm.
        select(alice, dw(), 10, 1, 11);
        // Mob types are accepted in lower case, and the listing keeps the text as typed.
        said(run(alice, "/ldcm d1 pack zombie 3"), "Pack compleatly added!");
        said(run(alice, "/ldcm d1 boss Golem ZOMBIE 100"), "Boss compleatly added.");
        Dungeon d = plugin.getDungeon("d1");
        said(run(alice, "/ldcm d1 boss"), "Golem ZOMBIE, 100 health");
        // The UID in the listing is the same hashCode string packId builds, which is why the
        // remove command below can use it.
        said(run(alice, "/ldcm d1 pack"), "UID:" + packId(d) + " zombie*3, X:10, Y:1, Z:11");
        said(run(alice, "/ldcm d1 pack remove " + packId(d)), "Pack compleatly removed!");
        assertTrue(d.getDungeonConfig(null).packes.isEmpty());
        assertEquals(Arrays.asList(10, 1, 11), Arrays.asList(golem(d).boss_spawn.x, golem(d).boss_spawn.y, golem(d).boss_spawn.z));
    }

    @Test
    void creaturesRefuseBadInput() {
        Dungeon d = fullDungeon();
        // Each refused command leaves the configuration as it was: the counts checked at the end
        // are still one pack and one boss.
        said(run(alice, "/ldcm d1 boss Imp NOPE 10"), "Wrong boss type!");
        said(run(alice, "/ldcm d1 boss Imp ZOMBIE ten"), "Wrong boss health!");
        // Health must be positive; 0 is refused with its own message.
        said(run(alice, "/ldcm d1 boss Imp ZOMBIE 0"), "Too low health!");
        said(run(alice, "/ldcm d1 pack NOPE 3"), "Wrong mob type!");
        said(run(alice, "/ldcm d1 pack ZOMBIE many"), "Wrong amount number!");
        said(run(alice, "/ldcm d1 pack remove 12x"), "Wrong id format!");
        said(run(alice, "/ldcm d1 pack remove 1"), "Can't find pack with same ID!");
        said(run(alice, "/ldcm d1 horde"), "/ldcm <dungeon> boss");
        said(run(alice, "/ldcm d9 boss"), "Cann't find dungeon!");
        plugin.players.clear();
        // Once the selection is cleared, adding a pack is refused.
        said(run(alice, "/ldcm d1 pack ZOMBIE 2"), "You hadn't select area!");
        assertEquals(1, d.getDungeonConfig(null).packes.size());
        assertEquals(1, d.getDungeonConfig(null).bosses.size());
    }

    @Test
    void J08_editPack() {
        Dungeon d = fullDungeon();
        Pack p = d.getDungeonConfig(null).packes.get(0);
        String id = packId(d);
        // Colour codes are converted when stored: &aGuard is kept as a section sign followed by
        // aGuard.
        said(run(alice, "/ldep d1 " + id + " name &aGuard"), "Name of pack seted to");
        assertEquals("\u00a7aGuard", p.getName());
        said(run(alice, "/ldep d1 " + id + " health 30"), "seted to 30.");
        said(run(alice, "/ldep d1 " + id + " amount 5"), "Amount of mobs in pack seted to 5.");
        assertEquals(Arrays.asList(30, 5), Arrays.asList(p.getHealth(), p.getAmount()));
        // A negative health is not applied; the earlier 30 remains.
        run(alice, "/ldep d1 " + id + " health -4");
        assertEquals(30, p.getHealth());
        // Both name clear and a bare name reset the name to the string NULL, not to a Java null.
        run(alice, "/ldep d1 " + id + " name clear");
        assertEquals("NULL", p.getName());
        run(alice, "/ldep d1 " + id + " name &aGuard");
        said(run(alice, "/ldep d1 " + id + " name"), "Name of pack cleared.");
        assertEquals("NULL", p.getName());
        run(alice, "/ldep d1 " + id + " equip");
        // The editor's title encodes dungeon, the letter p and the pack id; J16 relies on these
        // titles to store what is placed in it.
        assertEquals("d1 p " + id, alice.getOpenInventory().getName());
        said(run(alice, "/ldep d1 " + id + " amount x"), "Wrong value format!");
        said(run(alice, "/ldep d1 77 amount 3"), "Wrong pack id!");
        said(run(alice, "/ldep d1 " + id + " speed 3"), "/ldep <dungeon>");
    }

    @Test
    void J09_editBoss() {
        Dungeon d = fullDungeon();
        Boss b = golem(d);
        select(alice, dw(), 3, 1, 3);
        // Setting the checkpoint also marks it necessary; clear only drops that flag.
        said(run(alice, "/ldeb d1 Golem positions checkpoint"), "Boss checkpoint position had completely set.");
        assertEquals(Arrays.asList(3, true), Arrays.asList(b.checkpoint.x, b.checkpoint.isNecessary));
        run(alice, "/ldeb d1 Golem positions checkpoint clear");
        assertFalse(b.checkpoint.isNecessary);
        run(alice, "/ldeb d1 Golem positions chest");
        assertEquals(3, b.chest.z);
        run(alice, "/ldeb d1 Golem positions start");
        assertEquals(3, b.boss_spawn.x);
        // Each loot entry is id:amount-data:durability and must end with a semicolon: 1:5-1:0;
        // gives id 1, amount 5, data 1, durability 0, while the same text without the final
        // semicolon is refused.
        said(run(alice, "/ldeb d1 Golem loot 264:2-0:0;1:5-1:0;"), "Loot compleatly added.");
        assertEquals(Arrays.asList(new ItemStack(264, 2, (short) 0), new ItemStack(1, 5, (short) 0, (byte) 1)), b.boss_loot);
        run(alice, "/ldeb d1 Golem loot");
        // With no argument, loot opens an inventory holding the loot in list order.
        assertEquals(new ItemStack(264, 2, (short) 0), alice.getOpenInventory().getItem(0));
        said(run(alice, "/ldeb d1 Golem loot clear"), "Loot cleared.");
        assertTrue(b.boss_loot.isEmpty());
        run(alice, "/ldeb d1 Golem equip");
        // The boss equipment editor is titled with dungeon, the letter a and the boss name.
        assertEquals("d1 a Golem", alice.getOpenInventory().getName());
        said(run(alice, "/ldeb d1 Golem armor"), "Falling_block");
        // Armor values are capped: 300 is stored as 127, and the type name is matched regardless
        // of case.
        said(run(alice, "/ldeb d1 Golem armor fire 300"), "Fire armor value set to 127");
        said(run(alice, "/ldeb d1 Golem armor Fire"), "Fire armor value = 127");
        run(alice, "/ldeb d1 Golem armor Fire 0");
        // Setting 0 removes the type from the armor map instead of storing a zero.
        assertFalse(b.armor.containsKey(Boss.ArmorType.FIRE));
        run(alice, "/ldeb d1 Golem health 250");
        run(alice, "/ldeb d1 Golem exp 40");
        said(run(alice, "/ldeb d1 Golem type skeleton"), "Boss type changed!");
        said(run(alice, "/ldeb d1 Golem rare true"), "Boss rare set to true.");
        // boss_type keeps the text as typed, case included; rare on this type reads back through
        // boss_data.getType().
        assertEquals(Arrays.asList(250, 40, "skeleton", true), Arrays.asList(b.boss_health, b.drop_exp, b.boss_type, b.boss_data.getType()));
        run(alice, "/ldeb d1 Golem type WOLF");
        run(alice, "/ldeb d1 Golem baby true");
        run(alice, "/ldeb d1 Golem color 17");
        // For a wolf, color 17 reads back as byte 1 and baby sets isBaby.
        assertEquals(Arrays.asList(true, (byte) 1, true), Arrays.asList(b.boss_data.isBaby(), b.boss_data.getColor(), b.boss_data.getType()));
        run(alice, "/ldeb d1 Golem type HORSE");
        said(run(alice, "/ldeb d1 Golem color BLACK"), "Horse color set to BLACK.");
        // a new variant or style replaces the old one
        run(alice, "/ldeb d1 Golem variant DONKEY");
        said(run(alice, "/ldeb d1 Golem variant MULE"), "Horse variant set to MULE.");
        run(alice, "/ldeb d1 Golem style WHITE");
        said(run(alice, "/ldeb d1 Golem style BLACK_DOTS"), "Horse style set to BLACK_DOTS.");
        // For a horse the names come back as numbers: BLACK as colour 4, MULE as variant 2,
        // BLACK_DOTS as style 4.
        assertEquals(Arrays.asList((byte) 4, (short) 2, (short) 4), Arrays.asList(b.boss_data.getColor(), b.boss_data.getHorseVariant(), b.boss_data.getHorseStyle()));
        run(alice, "/ldeb d1 Golem type SLIME");
        // On a slime, rare takes a number and reports a size: 130 gives size 2.
        said(run(alice, "/ldeb d1 Golem rare 130"), "Boss size set to 2.");
        said(run(alice, "/ldeb d1 Golem info"), "HP 250");
        said(run(alice, "/ldeb d1 Golem name Titan"), "Boss name succesfuly changed.");
        assertEquals("Titan", b.boss_name);
        // After renaming, the boss is only found under its new name.
        said(run(alice, "/ldeb d1 Titan remove"), "Boss removes successful.");
        assertTrue(d.getDungeonConfig(null).bosses.isEmpty());
    }

    @Test
    void editBossRefusesBadInput() {
        Dungeon d = fullDungeon();
        said(run(alice, "/ldeb d1 Imp info"), "There is not boss with same name.");
        said(run(alice, "/ldeb d9 Golem info"), "Can't find dungeon!");
        // The clash check ignores case: golem collides with Golem.
        said(run(alice, "/ldeb d1 Golem name golem"), "Boss with same name already exist.");
        said(run(alice, "/ldeb d1 Golem health 0"), "Too low health!");
        said(run(alice, "/ldeb d1 Golem exp -3"), "Wrong boss experience!");
        said(run(alice, "/ldeb d1 Golem type NOPE"), "Wrong boss type!");
        said(run(alice, "/ldeb d1 Golem loot 264:2-0:0"), "Wrong loot.");
        said(run(alice, "/ldeb d1 Golem armor Steel"), "Wrong armor type!");
        said(run(alice, "/ldeb d1 Golem armor Fire hot"), "Wrong armor value!");
        said(run(alice, "/ldeb d1 Golem baby maybe"), "Wrong baby value!");
        said(run(alice, "/ldeb d1 Golem color 3"), "Wrong boss entity type for color.");
        said(run(alice, "/ldeb d1 Golem variant MULE"), "Only for horse!");
        // an unknown or lower-case name gets the list of names
        for (String[] t : new String[][] {{"OCELOT", "color siamese", "Wrong ocelot cat type!", "SIAMESE_CAT"}, {"VILLAGER", "color PILOT", "Wrong villager profession!", "FARMER"},
                {"HORSE", "color PINK", "Wrong horse color!", "CREAMY"}, {"HORSE", "variant mule", "Wrong horse variant!", "MULE"}, {"HORSE", "style SPOTS", "Wrong horse style!", "WHITE_DOTS"}}) {
            // Each row holds the type to set, the command tail, the expected error and one name
            // that must be in the list printed with it.
            run(alice, "/ldeb d1 Golem type " + t[0]);
            List<String> m = run(alice, "/ldeb d1 Golem " + t[1]);
            said(m, t[2]);
            said(m, t[3]);
        }
        // None of the refused values changed colour, variant or style; all are still zero.
        assertEquals(Arrays.asList((byte) 0, (short) 0, (short) 0), Arrays.asList(golem(d).boss_data.getColor(), golem(d).boss_data.getHorseVariant(), golem(d).boss_data.getHorseStyle()));
        // clear is refused for start, and an extra word gets the usage text.
        said(run(alice, "/ldeb d1 Golem positions start clear"), "Wrong command.");
        said(run(alice, "/ldeb d1 Golem positions start x"), "/ldeb <dungeon> <boss>");
        plugin.players.clear();
        // Without a selection, positions names the missing position 0.
        said(run(alice, "/ldeb d1 Golem positions start"), "You hadn't select position 0!");
        // Name, health 100 and experience 0 survive every refused command; only the type changed,
        // set to HORSE by the loop.
        assertEquals(Arrays.asList("Golem", 100, "HORSE", 0), Arrays.asList(golem(d).boss_name, golem(d).boss_health, golem(d).boss_type, golem(d).drop_exp));
        d.getDungeonConfig(null).bosses.clear();
        // With the list emptied the reply differs from the one for an unknown boss name.
        said(run(alice, "/ldeb d1 Golem info"), "There is not any bosses.");
    }

    @Test
    void J10_editAttacks() {
        Dungeon d = fullDungeon();
        // new appends the attack with placeholder type NULL and lists it as index 1, so the attack
        // from fullDungeon keeps index 0.
        said(run(alice, "/ldea d1 Golem new"), "1. NULL*1 5D every 20 ticks in range 0 blocks.");
        said(run(alice, "/ldea d1 Golem"), "0. Default*1 5D every 20 ticks");
        // Without a value, type, target and direction list the choices.
        said(run(alice, "/ldea d1 Golem type 1"), "Attack types list:");
        said(run(alice, "/ldea d1 Golem target 1"), "NEAREST");
        said(run(alice, "/ldea d1 Golem direction 1"), "DOWNFALL");
        run(alice, "/ldea d1 Golem type 1 Arrow");
        // Names are matched regardless of case: random and range become RANDOM and RANGE.
        run(alice, "/ldea d1 Golem target 1 random");
        run(alice, "/ldea d1 Golem direction 1 range");
        // The replace puts the attack index between field and value, e.g. damage 9 becomes damage
        // 1 9.
        for (String s : new String[] {"damage 9", "period 40", "shift 3", "amount 2", "distance 6", "range 12"}) run(alice, "/ldea d1 Golem " + s.replace(" ", " 1 "));
        Attack a = golem(d).attack.attacks.get(1);
        assertEquals(Arrays.asList("Arrow", BossAttack.TargetType.RANDOM, BossAttack.DirectionType.RANGE, 9, 40, 3, 2, 6, 12),
                Arrays.asList(a.getType(), a.getTarget(), a.getDirection(), a.getDamage(), a.getPeriod(), a.getShift(), a.getAmount(), a.getDistance(), a.getRange()));
        said(run(alice, "/ldea d1 Golem remove 0"), "Removed attack #0 Default*1");
        // Removing #0 moves the remaining attack to index 0; the list holds the same object a.
        assertEquals(Arrays.asList(a), golem(d).attack.attacks);
    }

    @Test
    void editAttacksRefusesBadInput() {
        Dungeon d = fullDungeon();
        // A missing index, letters, a negative number and an index past the last attack all give
        // the same error.
        said(run(alice, "/ldea d1 Golem damage 3 5"), "Wrong id!");
        said(run(alice, "/ldea d1 Golem damage x 5"), "Wrong id!");
        said(run(alice, "/ldea d1 Golem damage -1 5"), "Wrong id!");
        said(run(alice, "/ldea d1 Golem damage"), "Wrong id!");
        said(run(alice, "/ldea d1 Golem type 0 Zap"), "Wrong attack type.");
        said(run(alice, "/ldea d1 Golem target 0 FAR"), "Wrong target type.");
        said(run(alice, "/ldea d1 Golem direction 0 UP"), "Wrong direction type.");
        said(run(alice, "/ldea d1 Golem damage 0 -5"), "Wrong value!");
        said(run(alice, "/ldea d1 Golem speed 0 5"), "/ldea <dungeon> <boss>");
        said(run(alice, "/ldea d1 Imp"), "There is not boss with same name.");
        // After all the refusals the default attack still has type Default and damage 5.
        assertEquals(Arrays.asList("Default", 5), Arrays.asList(golem(d).attack.attacks.get(0).getType(), golem(d).attack.attacks.get(0).getDamage()));
    }

    @Test
    void J11_removeDungeon() {
        fullDungeon();
        said(run(alice, "/ldrd d1"), "Dungeon compleatly removed!");
        assertNull(plugin.getDungeon("d1"));
        // A second removal no longer finds the dungeon.
        said(run(alice, "/ldrd d1"), "Cann't find dungeon!");
    }

    @Test
    void J12_texts() {
        Dungeon d = fullDungeon();
        said(run(alice, "/ldet d1 Golem init &cI &rawake"), "boss spawn words are correctly set.");
        said(run(alice, "/ldet d1 Golem end Farewell"), "boss final words are correctly set.");
        said(run(alice, "/ldet d1 Golem attack 0 Take this"), "boss attack words are correctly set.");
        // Texts are stored as typed with & codes kept, each word followed by a space, hence the
        // trailing space.
        assertEquals(Arrays.asList("&cI &rawake ", "Farewell ", "Take this "), Arrays.asList(golem(d).initText, golem(d).deathText, golem(d).attack.attacks.get(0).getText()));
        // Reading back returns the text in the second reply line, quoted, with & turned into
        // section-sign codes and a reset code before the closing quote.
        assertEquals("\"\u00a7cI \u00a7rawake " + ChatColor.RESET + "\"", run(alice, "/ldet d1 Golem init").get(1));
        said(run(alice, "/ldet d1 Golem end"), "Farewell");
        said(run(alice, "/ldet d1 Golem attack 0"), "Take this");
        said(run(alice, "/ldet d1 Golem attack 4 x"), "Wrong id!");
        said(run(alice, "/ldet d1 Golem attack"), "Wrong id!");
        said(run(alice, "/ldet d1 Imp end"), "There is not boss with same name.");
        said(run(alice, "/ldet d1 Golem shout x"), "/ldet <dungeon> <boss>");
    }

    @Test
    void J13_technics() throws Exception {
        Dungeon d = fullDungeon();
        said(run(alice, "/ldtc attackreload"), "All attack files succesfuly reloaded.");
        // After reloading, 14 attack type names are known; J15 expects the same 14 in tab
        // completion.
        assertEquals(14, AttackType.getInstance().getMethodsNames().length);
        said(run(alice, "/ldtc save"), "All dungeons succesfuly saved.");
        // save writes dungeons.lyaml in the plugin folder with one section per dungeon name.
        assertNotNull(YamlConfiguration.loadConfiguration(new File("plugins/LokiDungeons/dungeons.lyaml")).getConfigurationSection("d1"));
        d.setLimit(9);
        said(run(alice, "/ldtc load"), "1 dungeons loaded.");
        // load replaces the dungeons with what was saved: the limit 9 set after saving is lost and
        // the reloaded dungeon has 0.
        assertEquals(0, plugin.getDungeon("d1").getLimit());
        // Fetched again so the checks below see the dungeon the plugin now holds.
        d = plugin.getDungeon("d1");

        List<DungeonLoadEvent> loads = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(DungeonLoadEvent e) {
                loads.add(e);
                // Only the first DungeonLoadEvent is cancelled, so the first init is refused and
                // the second one loads.
                e.setCancelled(loads.size() == 1);
            }
        }, plugin);
        said(run(alice, "/ldtc init d1"), "cancelled by event.");
        assertFalse(d.loaded);
        said(run(alice, "/ldtc init d1"), "d1 dungeon inited.");
        assertTrue(d.loaded);
        // The event names the dungeon and the configuration used, here main.
        assertEquals(Arrays.asList("d1", "main"), Arrays.asList(loads.get(1).getDungeonName(), loads.get(1).getSelectName()));
        // Init spawned the pack: three zombies are now in the world.
        assertEquals(3, dw().getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).count());
        said(run(alice, "/ldtc reload d1"), "Dungeon succesfuly reloaded.");
        // reload clears the loaded flag again.
        assertFalse(d.loaded);
        said(run(alice, "/ldtc reload"), "All dungeons succesfuly reloaded.");
        said(run(alice, "/ldtc reload d9"), "Cann't find dungeon!");
        // init and reload word the missing-dungeon error differently, so each check uses its own
        // fragment.
        said(run(alice, "/ldtc init d9"), "can't find dungeon.");

        run(alice, "/ldtc tp dungeons");
        server.tick(1);
        // The teleport only shows after a tick; the player arrives at block 0, 1, 0 of the named
        // world.
        assertEquals(Arrays.asList("dungeons", 0, 1, 0), Arrays.asList(alice.getWorld().getName(), alice.getLocation().getBlockX(), alice.getLocation().getBlockY(),
                alice.getLocation().getBlockZ()));
        run(alice, "/ldtc tp world");
        server.tick(1);
        assertEquals("world", alice.getWorld().getName());
        // An unknown world name gets the usage text.
        said(run(alice, "/ldtc tp moon"), "/ldtc attackreload");
        said(run(alice, "/ldtc"), "Command can't be null!");
        plugin.dungeonList.clear();
        // With the list emptied, reload reports that there is nothing to reload.
        said(run(alice, "/ldtc reload"), "Dungeons list is empty!");
    }

    private static String name(Entity e) {
        return CraftEntity.of(e).getCustomName();
    }

    /**
     * Every villager now in the world, the boss included; J14 expects 101 of them.
     */
    private List<LivingEntity> villagers() {
        List<LivingEntity> v = new ArrayList<>();
        for (Entity e : dw().getEntities())
            if (e.getType() == EntityType.VILLAGER) v.add((LivingEntity) e);
        return v;
    }

    /** The non-boss villagers whose health is less than the health their name shows. */
    private List<Double> hurt() {
        List<Double> lost = new ArrayList<>();
        for (LivingEntity v : villagers())
            if (name(v).matches("\\d+") && v.getHealth() < Integer.parseInt(name(v))) lost.add(Integer.parseInt(name(v)) - v.getHealth());
        return lost;
    }

    @Test
    void J14_testAttack() {
        // Seeding the shared Random makes the attack's random choices repeat, so exactly one hurt
        // value is expected below.
        Attack.getRandomer().setSeed(1);
        // Pitch 90 faces straight down, so the target block is the one below alice;
        // testAttackRefusesBadInput faces up and is refused.
        alice.teleport(new Location(dw(), 0.5, 1, 0.5, 0, 90));
        said(run(alice, "/ldtf attack Default DEFAULT INSIDE 5 3 6 1"), "simulate attack.");
        assertEquals(101, villagers().size());
        // The simulation spawns 101 villagers, exactly one of them named BOSS in red.
        assertEquals(1, villagers().stream().filter(v -> (ChatColor.RED + "BOSS").equals(name(v))).count());
        server.tick(39);
        assertTrue(hurt().isEmpty());
        server.tick(1);
        // Nothing is hurt up to tick 39; at tick 40 one villager has lost 6.0.
        assertEquals(Arrays.asList(6.0), hurt());
        server.tick(160);
        // 200 ticks after the start, every villager spawned by the test is gone.
        assertTrue(villagers().isEmpty());
    }

    @Test
    void testAttackRefusesBadInput() {
        alice.teleport(new Location(dw(), 0.5, 1, 0.5, 0, 90));
        said(run(alice, "/ldtf attack Zap DEFAULT INSIDE 5 3"), "wrong attack type.");
        said(run(alice, "/ldtf attack Default FAR INSIDE 5 3"), "wrong target type.");
        said(run(alice, "/ldtf attack Default DEFAULT UP 5 3"), "wrong direction type.");
        said(run(alice, "/ldtf attack Default DEFAULT INSIDE 5 3 x"), "wrong value format!");
        // Facing up, no target block is within reach.
        alice.teleport(new Location(dw(), 0.5, 1, 0.5, 0, -90));
        said(run(alice, "/ldtf attack Default DEFAULT INSIDE 5 3"), "too far away from target block.");
        // None of the refused attacks spawned anything.
        assertTrue(villagers().isEmpty());
    }

    @Test
    void J15_tabCompletion() {
        Dungeon d = fullDungeon();
        assertEquals(Arrays.asList("exit", "enter", "respawn", "reset", "limit", "select"), server.tabComplete(alice, "lded d1 "));
        assertEquals(Arrays.asList("boss", "pack"), server.tabComplete(alice, "ldcm d1 "));
        List<String> pack = server.tabComplete(alice, "ldcm d1 pack ");
        assertEquals("remove", pack.get(0));
        // The pack list begins with remove, then mob types; ARROW is not among them.
        assertTrue(pack.contains("ZOMBIE") && pack.contains("VILLAGER") && !pack.contains("ARROW"));
        // The boss type list is the pack list without the leading remove.
        assertEquals(pack.subList(1, pack.size()), server.tabComplete(alice, "ldcm d1 boss Imp "));
        assertEquals(Arrays.asList(packId(d)), server.tabComplete(alice, "ldcm d1 pack remove "));
        // Pack ids are offered as the same hashCode strings packId builds.
        assertEquals(Arrays.asList(packId(d)), server.tabComplete(alice, "ldep d1 "));
        assertEquals(Arrays.asList("name", "health", "amount", "equip"), server.tabComplete(alice, "ldep d1 " + packId(d) + " "));
        assertEquals(Arrays.asList("Golem"), server.tabComplete(alice, "ldeb d1 "));
        // Fifteen sub-commands are offered for a boss.
        assertEquals(15, server.tabComplete(alice, "ldeb d1 Golem ").size());
        // Completion finds the boss in lower case as well.
        assertEquals(Arrays.asList("start", "init", "death", "chest", "checkpoint"), server.tabComplete(alice, "ldeb d1 golem positions "));
        assertEquals(Arrays.asList("clear"), server.tabComplete(alice, "ldeb d1 Golem positions death "));
        assertEquals(Arrays.asList("true", "false"), server.tabComplete(alice, "ldeb d1 Golem baby "));
        // No colour names are offered for the current boss type.
        assertTrue(server.tabComplete(alice, "ldeb d1 Golem color ").isEmpty());
        // boss_type is set directly and in lower case; horse styles are still offered.
        golem(d).boss_type = "horse";
        assertEquals(Arrays.asList("NONE", "WHITE", "WHITEFIELD", "WHITE_DOTS", "BLACK_DOTS"), server.tabComplete(alice, "ldeb d1 Golem style "));
        assertEquals(15, server.tabComplete(alice, "ldeb d1 Golem armor ").size());
        assertEquals(11, server.tabComplete(alice, "ldea d1 Golem ").size());
        // Attack indices are offered as strings, only 0 here.
        assertEquals(Arrays.asList("0"), server.tabComplete(alice, "ldea d1 Golem damage "));
        // The 14 attack type names, as loaded in J13.
        assertEquals(14, server.tabComplete(alice, "ldea d1 Golem type 0 ").size());
        assertEquals(Arrays.asList("SIGHT", "DOWNFALL", "INSIDE", "RANGE"), server.tabComplete(alice, "ldea d1 Golem direction 0 "));
        assertEquals(Arrays.asList("end", "init", "attack"), server.tabComplete(alice, "ldet d1 Golem "));
        assertEquals(Arrays.asList("0"), server.tabComplete(alice, "ldet d1 Golem attack "));
        assertEquals(Arrays.asList("d1"), server.tabComplete(alice, "ldtc init "));
        assertEquals(Arrays.asList("dungeons", "world"), server.tabComplete(alice, "ldtc tp "));
    }

    @Test
    void J16_editors() {
        Dungeon d = fullDungeon();
        Boss b = golem(d);
        run(alice, "/ldeb d1 Golem equip");
        Inventory inv = alice.getOpenInventory();
        inv.setItem(0, new ItemStack(310, 1, (short) 0));
        inv.setItem(5, new ItemStack(276, 1, (short) 0));
        alice.closeInventory();
        said(alice.messages, "Golem's armor is correctly set!");
        // Closing the editor stores it: the item in slot 0 becomes boss_equip[0] and the one in
        // slot 5 becomes boss_equip[4]; the array has five entries.
        assertEquals(Arrays.asList(new ItemStack(310, 1, (short) 0), null, null, null, new ItemStack(276, 1, (short) 0)), Arrays.asList(b.boss_equip));

        run(alice, "/ldeb d1 Golem loot");
        alice.getOpenInventory().setItem(4, new ItemStack(264, 3, (short) 0));
        alice.getOpenInventory().setItem(9, new ItemStack(266, 1, (short) 0));
        alice.closeInventory();
        // Loot is gathered in slot order with empty slots left out: items in slots 4 and 9 give a
        // list of two.
        assertEquals(Arrays.asList(new ItemStack(264, 3, (short) 0), new ItemStack(266, 1, (short) 0)), b.boss_loot);

        Pack p = d.getDungeonConfig(null).packes.get(0);
        run(alice, "/ldep d1 " + packId(d) + " equip");
        alice.getOpenInventory().setItem(3, new ItemStack(301, 1, (short) 0));
        alice.closeInventory();
        said(alice.messages, packId(d) + " pack equipment is correctly set!");
        // For a pack, the item in slot 3 becomes equip[3] of five.
        assertEquals(Arrays.asList(null, null, null, new ItemStack(301, 1, (short) 0), null), Arrays.asList(p.equip));

        // without lokidungeons.create nothing is stored
        alice.setPermission("lokidungeons.create", false);
        // The editor is chosen by title alone, and with the permission withdrawn closing it leaves
        // the two loot items from before.
        alice.openInventory(server.createInventory(null, 27, "d1 l Golem"));
        alice.closeInventory();
        assertEquals(2, b.boss_loot.size());
    }

    @Test
    void J29_attackFiles() throws Exception {
        // A source whose only handler, registered as Zap, deals twice the event's damage.
        File src = new File("Zap.java");
        Files.write(src.toPath(), ("import dungeons.attack.*; import dungeons.events.BossAttackEvent; import org.bukkit.entity.LivingEntity;\n"
                + "public class Zap { @AttackHandler(name = \"Zap\") public static void zap(LivingEntity b, LivingEntity t, Attack a, BossAttackEvent e)"
                + " { t.damage(e.getDamage() * 2); } }").getBytes());
        // Compiles against wherever the Attack class was loaded from.
        String classes = new File(Attack.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // 0 is the compiler's success status; the class lands in the attack folder the reload
        // reads.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, "-d", "plugins/LokiDungeons/attacks", src.getPath()));
        // a file named unlike its class is passed over
        Files.copy(new File("plugins/LokiDungeons/attacks/Zap.class").toPath(), new File("plugins/LokiDungeons/attacks/Bolt.class").toPath());
        said(run(alice, "/ldtc attackreload"), "All attack files succesfuly reloaded.");
        // Only Zap is checked; the copy made under another file name is skipped.
        assertTrue(AttackType.getInstance().containsMethod("Zap"));
        Dungeon d = fullDungeon();
        said(run(alice, "/ldea d1 Golem type 0 Zap"), "type set to Zap.");
        alice.teleport(new Location(dw(), 0.5, 1, 0.5, 0, 90));
        Attack.getRandomer().setSeed(1);
        run(alice, "/ldtf attack Zap DEFAULT SIGHT 5 3 4");
        server.tick(40);
        // The third number is the damage: 6 gave 6.0 in J14, and here 4 doubled by Zap gives 8.0.
        assertEquals(Arrays.asList(8.0), hurt());
        // Only the source is deleted; the compiled classes stay in the attack folder.
        src.delete();
    }

    @Test
    void J30_saveDungeon() {
        Dungeon d1 = fullDungeon();
        select(alice, dw(), 30, 0, 30, 40, 10, 40);
        run(alice, "/ldcd d2 1500");
        run(alice, "/ldtc save");
        // d2 was saved and is then dropped from the plugin's list.
        plugin.dungeonList.remove(plugin.getDungeon("d2"));
        d1.setLimit(7);
        // saveDungeon writes d1 into the existing file, and d2's section from the earlier save
        // stays with its reset time of 1500.
        plugin.saveDungeon(d1);
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File("plugins/LokiDungeons/dungeons.lyaml"));
        assertEquals(7, saved.getInt("d1.limit"));
        assertEquals(1500, saved.getInt("d2.reset-time"));
        // Bosses are saved as a section keyed by boss name.
        assertEquals("Golem", saved.getConfigurationSection("d1.bosses").getKeys(false).iterator().next());
    }
}
