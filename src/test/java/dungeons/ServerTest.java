package dungeons;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import dungeons.dungeon.Dungeon;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.V.CraftServer;
import org.bukkit.craftbukkit.V.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server in the working folder with the plug-in loaded by its plugin.yml, as
 * the start does, after writing a config with enable: true.
 */
abstract class ServerTest {
    protected CraftServer server;
    protected LokiDungeons plugin;
    protected CraftPlayer alice;

    @BeforeEach
    void start() throws Exception {
        delete(new File("plugins"));
        new File("plugins/LokiDungeons").mkdirs();
        Files.write(new File("plugins/LokiDungeons/config.yml").toPath(), "enable: true\n".getBytes());
        boot();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    protected void boot() throws Exception {
        server = new CraftServer(false);
        plugin = (LokiDungeons) server.loadPlugin();
        alice = server.getPlayer("Alice");
    }

    protected void restart() throws Exception {
        server.stop();
        boot();
    }

    protected static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children) delete(c);
        f.delete();
    }

    protected World dw() {
        return server.getWorld("dungeons");
    }

    protected World main() {
        return server.getWorlds().get(0);
    }

    /** The messages p gets from typing line. */
    protected List<String> run(CraftPlayer p, String line) {
        int n = p.messages.size();
        server.dispatch(p, line);
        return new ArrayList<>(p.messages.subList(n, p.messages.size()));
    }

    protected <E extends Event> E fire(E e) {
        server.getPluginManager().callEvent(e);
        return e;
    }

    /** Both corners picked with the wand in w. */
    protected void select(CraftPlayer p, World w, int x0, int y0, int z0, int x1, int y1, int z1) {
        p.setItemInHand(new ItemStack(369, 1, (short) 0));
        fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.getItemInHand(), w.getBlockAt(x0, y0, z0)));
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), w.getBlockAt(x1, y1, z1)));
    }

    protected void select(CraftPlayer p, World w, int x, int y, int z) {
        select(p, w, x, y, z, x, y, z);
    }

    /**
     * Dungeon d1 spans (0,0,0)-(20,10,20) in the dungeon world: entry zone (100,0,100)-(102,3,102)
     * and exit point (50,1,50) in the main world; enter point (5,1,5), exit zone (15,1,15)-(18,4,18)
     * and respawn point (4,1,4) inside; a pack of 3 zombies at (10,1,10); boss Golem, a zombie of
     * 100 health at (12,1,12) started from (12,1,14), with one Default attack. Alice ends in the
     * main world.
     */
    protected Dungeon fullDungeon() {
        select(alice, dw(), 0, 0, 0, 20, 10, 20);
        run(alice, "/ldcd d1 2000");
        select(alice, main(), 100, 0, 100, 102, 3, 102);
        run(alice, "/lded d1 enter");
        select(alice, main(), 50, 1, 50, 51, 1, 51);
        run(alice, "/lded d1 exit");
        alice.teleport(new Location(dw(), 1.5, 1, 1.5));
        select(alice, dw(), 5, 1, 5, 6, 1, 6);
        run(alice, "/lded d1 enter");
        select(alice, dw(), 4, 1, 4, 6, 1, 6);
        run(alice, "/lded d1 respawn");
        select(alice, dw(), 15, 1, 15, 18, 4, 18);
        run(alice, "/lded d1 exit");
        select(alice, dw(), 10, 1, 10);
        run(alice, "/ldcm d1 pack ZOMBIE 3");
        select(alice, dw(), 12, 1, 12);
        run(alice, "/ldcm d1 boss Golem ZOMBIE 100");
        select(alice, dw(), 12, 1, 14);
        run(alice, "/ldeb d1 Golem positions init");
        run(alice, "/ldea d1 Golem new");
        run(alice, "/ldea d1 Golem type 0 Default");
        alice.teleport(main().getSpawnLocation());
        Dungeon d = plugin.getDungeon("d1");
        assertNotNull(d);
        return d;
    }
}
