// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package org.bukkit.craftbukkit.V;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import net.minecraft.server.V.MinecraftServer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.V.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: a main world "world", the worlds plug-ins create, one plug-in loaded by its
 * plugin.yml from the class path, players, ticks and typed commands. The working folder is the
 * server's folder.
 */
public class CraftServer implements Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final MinecraftServer handle = new MinecraftServer();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final boolean echo;
    private JavaPlugin plugin;

    /** echo prints every message a player gets, with the player's name. */
    public CraftServer(boolean echo) {
        this.echo = echo;
        worlds.add(new World("world", null));
        Bukkit.setServer(this);
    }

    public MinecraftServer getServer() { return handle; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public World createWorld(WorldCreator creator) {
        World w = getWorld(creator.name());
        if (w == null) worlds.add(w = new World(creator.name(), creator.generator()));
        return w;
    }

    @Override
    public World getWorld(String name) {
        for (World w : worlds)
            if (w.getName().equalsIgnoreCase(name)) return w;
        return null;
    }

    @Override
    public List<World> getWorlds() { return worlds; }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }

    /** Reads plugin.yml: name, main, commands with usage and permission, permission defaults; then enables the plug-in. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> yml;
        try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
        for (Map.Entry<String, Map<String, Object>> c : cmds.entrySet())
            commands.put(c.getKey().toLowerCase(), new PluginCommand(c.getKey(), (String) c.getValue().get("usage"), (String) c.getValue().get("permission"), plugin));
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) yml.get("permissions");
        for (Map.Entry<String, Map<String, Object>> p : perms.entrySet()) pluginManager.setPermissionDefault(p.getKey(), String.valueOf(p.getValue().get("default")));
        plugin.init(this, (String) yml.get("name"), commands);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void stop() { pluginManager.disablePlugin(plugin); }

    /** The player of that name, made on first use: an operator at the main world's spawn. */
    public CraftPlayer getPlayer(String name) {
        CraftPlayer p = players.get(name.toLowerCase());
        if (p == null) {
            players.put(name.toLowerCase(), p = new CraftPlayer(name, worlds.get(0).getSpawnLocation(), echo));
            p.setOp(true);
        }
        return p;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Runs a typed line, "/ldcd a b", as the sender. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand c = commands.get(words[0].toLowerCase());
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for a typed line, its words split as a client splits them. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand c = commands.get(words[0].toLowerCase());
        return c == null ? new ArrayList<String>() : c.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
