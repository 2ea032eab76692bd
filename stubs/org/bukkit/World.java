// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.V.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.Inventory;

/**
 * A world keeps block ids, chest inventories and entities. A chunk takes its blocks
 * from the generator the first time one of them is read. Explosions and lightning are no
 * physics here: they are written to effects, for a run to see.
 */
public class World {
    public enum Environment { NORMAL }

    private final String name;
    private final ChunkGenerator generator;
    private final Random random = new Random();
    private final Map<Long, Integer> blocks = new HashMap<>();
    private final Map<Long, Inventory> chests = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    public final List<String> effects = new ArrayList<>();

    public World(String name, ChunkGenerator generator) {
        this.name = name;
        this.generator = generator;
    }

    public String getName() { return name; }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities)
            if (e instanceof Player) players.add((Player) e);
        return players;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    /** The lowest air block above the column's highest solid block. */
    public Block getHighestBlockAt(int x, int z) {
        int y = 256;
        while (y > 0 && typeAt(x, y - 1, z) == 0) y--;
        return getBlockAt(x, y, z);
    }

    public Block getHighestBlockAt(Location l) { return getHighestBlockAt(l.getBlockX(), l.getBlockZ()); }

    /**
     * Always the column at (0,0), unlike Bukkit, which returns the world's stored spawn point that
     * setSpawnLocation can move.
     */
    public Location getSpawnLocation() { return getHighestBlockAt(0, 0).getLocation().add(0.5, 0, 0.5); }

    public Entity spawnEntity(Location l, EntityType type) { return CraftEntity.spawn(l, type); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location l, Class<T> type) { return (T) CraftEntity.spawn(l, CraftEntity.typeOf(type)); }

    /**
     * The data byte is ignored here, while Bukkit gives the falling block that data value.
     */
    public FallingBlock spawnFallingBlock(Location l, int id, byte data) {
        FallingBlock fb = (FallingBlock) CraftEntity.spawn(l, EntityType.FALLING_BLOCK);
        CraftEntity.of(fb).set("BlockId", id);
        return fb;
    }

    /**
     * The fire and breakBlocks flags go unused: no block is lit or broken, unlike Bukkit.
     */
    public boolean createExplosion(double x, double y, double z, float power, boolean fire, boolean breakBlocks) {
        effects.add("explosion " + x + " " + y + " " + z + " power " + power);
        return true;
    }

    public boolean createExplosion(Location l, float power) { return createExplosion(l.getX(), l.getY(), l.getZ(), power, false, true); }

    /**
     * Returns nothing and adds no entity, while Bukkit returns the LightningStrike it spawned.
     */
    public void strikeLightning(Location l) { effects.add("lightning " + l.getX() + " " + l.getY() + " " + l.getZ()); }

    // --- kept state, for Block, Chunk and the entities ---

    public void addEntity(Entity e) { entities.add(e); }

    public void removeEntity(Entity e) { entities.remove(e); }

    public boolean isChunkLoaded(int cx, int cz) { return chunks.contains(((long) cx << 32) ^ (cz & 0xFFFFFFFFL)); }

    public void loadChunk(int cx, int cz) {
        if (!chunks.add(((long) cx << 32) ^ (cz & 0xFFFFFFFFL)) || generator == null) return;
        byte[] ids = generator.generate(this, random, cx, cz);
        for (int i = 0; ids != null && i < ids.length; i++)
            if (ids[i] != 0) blocks.put(key((cx << 4) + i / 2048, i % 128, (cz << 4) + (i / 128) % 16), ids[i] & 0xFF);
    }

    public int typeAt(int x, int y, int z) {
        loadChunk(x >> 4, z >> 4);
        Integer id = blocks.get(key(x, y, z));
        return id == null ? 0 : id;
    }

    public void setBlock(int x, int y, int z, int id) {
        loadChunk(x >> 4, z >> 4);
        blocks.put(key(x, y, z), id);
        if (id != Material.CHEST.getId()) chests.remove(key(x, y, z));
    }

    public Inventory chestAt(int x, int y, int z) {
        Inventory inv = chests.get(key(x, y, z));
        if (inv == null) chests.put(key(x, y, z), inv = new Inventory(null, 27, "Chest"));
        return inv;
    }

    private static long key(int x, int y, int z) {
        return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFFL);
    }
}
