// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private ChunkGenerator generator;

    public WorldCreator(String name) { this.name = name; }

    public WorldCreator generator(ChunkGenerator g) { generator = g; return this; }

    public WorldCreator environment(World.Environment e) { return this; }

    public String name() { return name; }

    public ChunkGenerator generator() { return generator; }
}
