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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Enable and disable: J01-J03. */
class StartTest extends ServerTest {

    @Test
    void J01_enableFresh() throws Exception {
        // start() has already booted with enable: true, so the server is stopped and the whole
        // plugins folder deleted before booting again with no config file at all.
        server.stop();
        delete(new File("plugins"));
        boot();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/LokiDungeons/config.yml"));
        assertFalse(config.getBoolean("enable"));
        assertEquals(369, config.getInt("select-wand"));
        assertEquals("dungeons", config.getString("world"));
        assertTrue(config.getBoolean("block-protect"));
        // The written defaults say enable: false, so the plug-in stays off and no world named
        // dungeons is made.
        assertFalse(plugin.isEnabled());
        assertNull(dw());
    }

    @Test
    void J02_enable() throws Exception {
        assertTrue(plugin.isEnabled());
        // Compared as sets, so the order of getMethodsNames and any repeated name go unchecked;
        // each of the fourteen names must be there and no other.
        assertEquals(new HashSet<>(Arrays.asList("Freeze", "Teleport", "Explosion", "Lightning", "Scatter", "Crit", "Default", "Arrow", "SFireball",
                "Fireball", "Egg", "Snowball", "WScull", "Potion")), new HashSet<>(Arrays.asList(AttackType.getInstance().getMethodsNames())));
        // the world is made by the generator: bedrock at y 0, air above
        assertEquals(Material.BEDROCK.getId(), dw().getBlockAt(7, 0, -30).getTypeId());
        // Block z -30 lies in chunk -2 (-30 >> 4), so generation is checked on the negative side
        // of the origin as well.
        assertEquals(0, dw().getBlockAt(7, 1, -30).getTypeId());
        assertTrue(new File("plugins/LokiDungeons/attacks").isDirectory());
        // the listener is registered: breaking a block in the dungeon world is refused
        server.getPlayer("Bob").setOp(false);
        assertTrue(fire(new BlockBreakEvent(dw().getBlockAt(1, 0, 1), server.getPlayer("Bob"))).isCancelled());
        // ten commands, nine of them with tab completion
        select(alice, dw(), 0, 0, 0, 20, 10, 20);
        // run returns only the messages sent during this one command, so the list must hold
        // exactly the creation notice.
        assertEquals(Arrays.asList("[LokiDungeons]: Dungeon was created. You must configurate it."), run(alice, "/ldcd d1 2000"));
        // Each of these seven completes its first argument with the one existing dungeon, d1; the
        // third argument of assertEquals names the failing command.
        for (String c : new String[] {"lded", "ldcm", "ldep", "ldeb", "ldea", "ldrd", "ldet"})
            assertEquals(Arrays.asList("d1"), server.tabComplete(alice, c + " "), c);
        assertEquals(Arrays.asList("attackreload", "reload", "save", "load", "init", "tp"), server.tabComplete(alice, "ldtc "));
        assertTrue(server.tabComplete(alice, "ldcd ").isEmpty());
        assertTrue(server.tabComplete(alice, "ldtf ").isEmpty());
        // One argument, where the usage asks for at least six, gets only the usage line back.
        assertEquals(Arrays.asList("/ldtf attack <type> <target> <direction> <range> <distance> [damage] [amount]"), run(alice, "/ldtf x"));
    }

    @Test
    void J03_disable() throws Exception {
        // Each setting made below, by command or straight on the boss object, is read back after
        // the stop and boot, so a field that the save or the load skips fails an assert.
        Dungeon d = fullDungeon();
        Entity zombie = dw().spawnEntity(new Location(dw(), 3, 1, 3), EntityType.ZOMBIE);
        Entity frame = dw().spawnEntity(new Location(dw(), 3, 1, 3), EntityType.ITEM_FRAME);
        run(alice, "/lded d1 limit 4");
        run(alice, "/lded d1 select hard");
        run(alice, "/lded d1 select hard");
        alice.teleport(new Location(dw(), 1, 1, 1));
        select(alice, dw(), 8, 1, 8);
        run(alice, "/ldcm d1 pack SKELETON 2");
        // The skeleton pack went into the hard config, as the read-back shows, and select with no
        // name returns to the main config, which the following commands change.
        run(alice, "/lded d1 select");
        // Packs are addressed by their hashCode; the &c in the name comes back below with & turned
        // into the colour character.
        run(alice, "/ldep d1 " + d.getDungeonConfig(null).packes.get(0).hashCode() + " name &cGuard");
        run(alice, "/ldeb d1 Golem armor Attack 30");
        run(alice, "/ldeb d1 Golem baby true");
        run(alice, "/ldeb d1 Golem exp 12");
        run(alice, "/ldeb d1 Golem loot 264:2-0:0;");
        select(alice, dw(), 3, 1, 3);
        run(alice, "/ldeb d1 Golem positions death");
        run(alice, "/ldet d1 Golem init Wake up");
        run(alice, "/ldet d1 Golem end Farewell");
        run(alice, "/ldea d1 Golem shift 0 7");
        run(alice, "/ldea d1 Golem target 0 NEAREST");
        run(alice, "/ldet d1 Golem attack 0 Take this");
        Boss boss = d.getDungeonConfig(null).bosses.get(0);
        boss.setHelmet(new ItemStack(310, 1, (short) 0));

        server.stop();
        // After the stop the zombie spawned in the dungeon world is dead, while the item frame at
        // the same spot is still valid.
        assertTrue(zombie.isDead());
        assertTrue(frame.isValid());
        boot();

        d = plugin.getDungeon("d1");
        assertEquals(2000, d.getResetTime());
        assertEquals(4, d.getLimit());
        assertEquals(Arrays.asList(0, 0, 0, 20, 10, 20), Arrays.asList(d.x0, d.y0, d.z0, d.x1, d.y1, d.z1));
        DungeonConfig main = d.getDungeonConfig(null);
        // (101,2,101) lies in the entry zone 100..102 by 0..3 of the main world, named world, and
        // (16,2,17) lies in the exit zone 15..18 by 1..4.
        assertTrue(main.is_entry(101, 2, 101, "world"));
        // The enter selection from (5,1,5) to (6,1,6) reads back with x0, y0, z0 at its lower
        // corner.
        assertEquals(Arrays.asList(5, 1, 5, "dungeons"), Arrays.asList(main.getEnter().x0, main.getEnter().y0, main.getEnter().z0, main.getEnter().world));
        assertEquals(Arrays.asList(50, 1, 50, "world"), Arrays.asList(main.getExit().x0, main.getExit().y0, main.getExit().z0, main.getExit().world));
        assertEquals(Arrays.asList(4, 1, 4), Arrays.asList(main.getRespawn().x0, main.getRespawn().y0, main.getRespawn().z0));
        assertTrue(main.is_exit(16, 2, 17));
        assertEquals(1, main.packes.size());
        assertEquals(Arrays.asList("ZOMBIE", 3, 10, 1, 10, "\u00a7cGuard"), Arrays.asList(main.packes.get(0).packType, main.packes.get(0).getAmount(),
                main.packes.get(0).pack_x, main.packes.get(0).pack_y, main.packes.get(0).pack_z, main.packes.get(0).getName()));
        assertEquals("SKELETON", d.getDungeonConfig("hard").packes.get(0).packType);
        boss = main.bosses.get(0);
        assertEquals(Arrays.asList("Golem", "ZOMBIE", 100, 12), Arrays.asList(boss.boss_name, boss.boss_type, boss.boss_health, boss.drop_exp));
        assertEquals(Arrays.asList(12, 1, 12), Arrays.asList(boss.boss_spawn.x, boss.boss_spawn.y, boss.boss_spawn.z));
        assertEquals(Arrays.asList(12, 1, 14), Arrays.asList(boss.init.x, boss.init.y, boss.init.z));
        assertEquals(Arrays.asList(3, 1, 3, true), Arrays.asList(boss.death.x, boss.death.y, boss.death.z, boss.death.isNecessary));
        assertEquals(Byte.valueOf((byte) 30), boss.armor.get(Boss.ArmorType.ATTACK));
        assertTrue(boss.boss_data.isBaby());
        // The loot string 264:2-0:0; comes back as one stack of item 264, amount 2, data 0.
        assertEquals(Arrays.asList(new ItemStack(264, 2, (short) 0)), boss.boss_loot);
        assertEquals(new ItemStack(310, 1, (short) 0), boss.boss_equip[0]);
        assertEquals(Arrays.asList("Wake up ", "Farewell "), Arrays.asList(boss.initText, boss.deathText));
        Attack a = boss.attack.attacks.get(0);
        assertEquals(Arrays.asList("Default", BossAttack.TargetType.NEAREST, 7, "Take this "), Arrays.asList(a.getType(), a.getTarget(), a.getShift(), a.getText()));
    }

    /**
     * With enable: false the plug-in stays off, and that start must leave the saved dungeons
     * alone, since turning it back on finds d1 again.
     */
    @Test
    void disabledByConfigKeepsTheDungeons() throws Exception {
        fullDungeon();
        Files.write(new File("plugins/LokiDungeons/config.yml").toPath(), "enable: false\n".getBytes());
        restart();
        assertFalse(plugin.isEnabled());
        Files.write(new File("plugins/LokiDungeons/config.yml").toPath(), "enable: true\n".getBytes());
        restart();
        assertNotNull(plugin.getDungeon("d1"));
    }

    @Test
    void disableEndsLootChestsBeforeSaving() throws Exception {
        fullDungeon();
        dw().getBlockAt(2, 1, 2).setType(Material.CHEST);
        // LootChest is an inner class of the listener, so it is made on the plug-in's listener
        // instance and added to its chests list before start.
        listener.LootChest lc = LokiDungeons.getListener().new LootChest(dw().getBlockAt(2, 1, 2), plugin);
        LokiDungeons.getListener().chests.add(lc);
        lc.start();
        server.stop();
        // The stop has turned the chest block back to air, and the saved dungeons.lyaml holds d1.
        assertEquals(0, dw().getBlockAt(2, 1, 2).getTypeId());
        assertTrue(new String(Files.readAllBytes(new File("plugins/LokiDungeons/dungeons.lyaml").toPath())).contains("d1:"));
        boot();
        assertNotNull(plugin.getDungeon("d1"));
    }

    @Test
    void configKeysOfTheWrongTypeAreReplaced() throws Exception {
        server.stop();
        // select-wand holds text where a number is wanted and falls back to 369, while world holds
        // text as it should and is kept, and that world is made.
        Files.write(new File("plugins/LokiDungeons/config.yml").toPath(), "enable: true\nselect-wand: stick\nworld: other\n".getBytes());
        boot();
        assertEquals(369, plugin.wand);
        assertEquals("other", plugin.world);
        assertNotNull(server.getWorld("other"));
    }
}
