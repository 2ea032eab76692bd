// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

/** A 16x16 column of a world; its blocks are generated the first time it is loaded or read. */
public class Chunk {
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    public boolean isLoaded() { return world.isChunkLoaded(x, z); }

    public boolean load() { world.loadChunk(x, z); return true; }
}
