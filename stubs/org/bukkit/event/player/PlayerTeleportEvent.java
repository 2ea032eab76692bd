// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.player;

/** Only its causes are used: the stand-in's teleports fire no event. */
public class PlayerTeleportEvent {
    public enum TeleportCause { PLUGIN, COMMAND }
}
