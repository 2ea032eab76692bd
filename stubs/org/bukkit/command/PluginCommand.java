// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** A command declared in plugin.yml, run as a server runs it. */
public class PluginCommand extends Command {
    private final JavaPlugin owner;
    private final String usage, permission;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, String permission, JavaPlugin owner) {
        super(name);
        this.usage = usage;
        this.permission = permission;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor e) { executor = e; }

    public void setTabCompleter(TabCompleter c) { completer = c; }

    /** Refuses a sender without the permission; a false result sends the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            sender.sendMessage("Unknown command: the plugin of /" + label + " is disabled.");
            return false;
        }
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("You do not have permission to use /" + label + ".");
            return false;
        }
        try {
            if (executor != null && executor.onCommand(sender, this, label, args)) return true;
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing /" + label, t);
            sender.sendMessage("An internal error occurred while running /" + label + ".");
            return false;
        }
        if (usage != null)
            for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? new ArrayList<String>() : completer.onTabComplete(sender, this, alias, args);
    }
}
