package dungeons;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * Generator of the dungeon world: empty, with one layer of bedrock at y 0.
 */
public class generator extends ChunkGenerator {

    @Override
    public byte[] generate(World world, Random random, int chunkX, int chunkZ) {
        // Index (x * 16 + z) * 128 + y; y 0 of each column is bedrock, the rest air.
        byte[] blocks = new byte[16 * 16 * 128];
        for (int i = 0; i < blocks.length; i += 128)
            blocks[i] = (byte) Material.BEDROCK.getId();
        return blocks;
    }
}
