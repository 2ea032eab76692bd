// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A position in a world; its id lives in the world. */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public int getTypeId() { return world.typeAt(x, y, z); }

    public boolean isEmpty() { return getTypeId() == 0; }

    public void setType(Material m) { world.setBlock(x, y, z, m.getId()); }

    /** No block data is kept: nothing reads it. */
    public boolean setTypeIdAndData(int id, byte data, boolean physics) {
        world.setBlock(x, y, z, id);
        return true;
    }

    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }

    public BlockState getState() { return getTypeId() == Material.CHEST.getId() ? new Chest(this) : new BlockState(this); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
}
