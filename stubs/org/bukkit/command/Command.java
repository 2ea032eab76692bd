// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.command;

public class Command {
    private final String label;

    protected Command(String name) { label = name; }

    public String getLabel() { return label; }
}
