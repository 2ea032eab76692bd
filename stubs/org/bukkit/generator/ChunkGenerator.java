// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.generator;

import java.util.Random;
import org.bukkit.World;

public abstract class ChunkGenerator {
    /** A chunk's block ids, indexed (x * 16 + z) * 128 + y; 0 is air. */
    public abstract byte[] generate(World world, Random random, int chunkX, int chunkZ);
}
