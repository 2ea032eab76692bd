// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event;

/** Events name one; the stand-in's PluginManager dispatches by the handler's parameter type. */
public class HandlerList {
}
