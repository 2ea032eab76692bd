/*
 * A world name plus one or two corners, used both as a single point (x0, y0, z0 only, saved under
 * x/y/z) and as a box (both corners, saved under x0 through z1).
 */
package dungeons.dungeon;

import org.bukkit.configuration.ConfigurationSection;

public class Entry 
{
	public String world;
	public int x0;
	public int x1;
	public int y0;
	public int y1;
	public int z0;
	public int z1;
	
	public Entry()
	{
		
	}
	
	public void savePoint(ConfigurationSection cs)
	{
		cs.set("x", this.x0);
		cs.set("y", this.y0);
		cs.set("z", this.z0);
		cs.set("world", this.world);
	}
	
	public void saveZone(ConfigurationSection cs)
	{
		cs.set("x0", this.x0);
		cs.set("y0", this.y0);
		cs.set("z0", this.z0);
		cs.set("x1", this.x1);
		cs.set("y1", this.y1);
		cs.set("z1", this.z1);
		cs.set("world", this.world);
	}
	
	public Entry(final ConfigurationSection cs)
	{
		this.world = cs.getString("world");
		// An integer "x" marks a point. Copying it into the second corner turns it into a
		// one-block box, which inclusive checks can still match.
		if(cs.isInt("x"))
		{
			this.x0 = cs.getInt("x");
			this.y0 = cs.getInt("y");
			this.z0 = cs.getInt("z");
			this.x1 = x0;
			this.y1 = y0;
			this.z1 = z0;
		}
		else
		{
			this.x0 = cs.getInt("x0");
			this.y0 = cs.getInt("y0");
			this.z0 = cs.getInt("z0");
			this.x1 = cs.getInt("x1");
			this.y1 = cs.getInt("y1");
			this.z1 = cs.getInt("z1");
		}
	}
}
