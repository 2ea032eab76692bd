// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

/** The host needs a type of its own for each projectile it launches. */
public interface Arrow extends Projectile {}
