/*
 * A dungeon is a named box in a world that owns several DungeonConfig variants in a map keyed by
 * lower-cased id, with the base variant always stored under "main". It is built either from
 * explicit values or from a config section, and save writes back the same layout the section
 * constructor reads. At most one variant is selected at a time. Entry, exit and respawn lookups
 * use only the selected variant when there is one, and otherwise fall back to all variants or to
 * the base. unload clears that selection, resets its bosses, cancels the scheduled task and
 * removes tracked entities.
 */
package dungeons.dungeon;

import dungeons.Boss;
import dungeons.LokiDungeons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;

public class Dungeon
{
	public final String world;
	public final String name;
	
	public transient boolean loaded;
	public transient boolean compleated;
	public transient int reloadThreadId;
	public boolean blocked;
	
	public List<Entity> spawned = new LinkedList<Entity>();
	
	public final int x0;
	public final int x1;
	public final int y0;
	public final int y1;
	public final int z0;
	public final int z1;
	
	protected int limit;
	public int playersAmount;	
	protected int resetTime;
	
	protected HashMap<String, DungeonConfig> dungeons;
	protected DungeonConfig selected;
	protected DungeonConfig base;
	
	/**
	 * Starts with no player limit and a single empty base config under "main", whose zones match
	 * nothing until set.
	 */
	public Dungeon(final String Name, final String World, final int X0, final int Y0, final int Z0, final int X1, final int Y1, final int Z1, final int ResetTime)
	{
		this.limit = 0;
		this.playersAmount=0;
		this.name=Name;
		this.world=World;
		this.x0=X0;
		this.x1=X1;
		this.y0=Y0;
		this.y1=Y1;
		this.z0=Z0;
		this.z1=Z1;
		this.resetTime=ResetTime;
		loaded=false;
		compleated=false;
		dungeons = new HashMap<String, DungeonConfig>();
		base = new DungeonConfig(this, "main");
		dungeons.put("main", base);
	}
	
	/**
	 * The section's own name becomes the dungeon name, and root must hold a "bounds" subsection,
	 * since cs is used without a null check.
	 */
	public Dungeon(final ConfigurationSection root, final LokiDungeons plugin)
	{
		this.limit = 0;
		this.playersAmount=0;
		this.compleated=false;
		this.dungeons = new HashMap<String, DungeonConfig>();
		this.name = root.getName();
		ConfigurationSection cs = root.getConfigurationSection("bounds");
		this.world = cs.getString("world");
		this.x0=cs.getInt("x0");
		this.y0=cs.getInt("y0");
		this.z0=cs.getInt("z0");
		this.x1=cs.getInt("x1");
		this.y1=cs.getInt("y1");
		this.z1=cs.getInt("z1");
		this.resetTime=root.getInt("reset-time");
		// A missing or non-integer "limit" leaves 0.
		this.limit = root.isInt("limit")?root.getInt("limit"):0;
		this.loaded=false;
		base = new DungeonConfig(root,plugin,this, "main");
		dungeons.put("main", base);
		if(root.isConfigurationSection("configs"))
		{
			for(String id : root.getConfigurationSection("configs").getKeys(false))
			{
				cs = root.getConfigurationSection("configs").getConfigurationSection(id);
				DungeonConfig dc = new DungeonConfig(cs, plugin, this, id);
				// Keys are lower-cased so isDungeonConfig and getDungeonConfig match any casing,
				// for example "Cave" is stored and found as "cave".
				dungeons.put(id.toLowerCase(), dc);
			}
		}
	}
	
	public void save(FileConfiguration config)
	{
		// Clearing the old section first stops subsections of removed configs from surviving in
		// the file.
		config.set(this.name,null);
		ConfigurationSection root = config.createSection(this.name);
		root.set("reset-time", this.resetTime);
		root.set("limit", this.limit);
		// The base is written at the dungeon root rather than under "configs", which is where the
		// section constructor reads it back.
		base.save(root);
		root.createSection("configs");
		for(String id: dungeons.keySet())
		{
			if (id != null && !id.equalsIgnoreCase("main"))
			{
				ConfigurationSection cs = root.getConfigurationSection("configs").createSection(id);
				dungeons.get(id).save(cs);
			}
		}
		root.set("bounds.world", this.world);
		root.set("bounds.x0", this.x0);
		root.set("bounds.y0", this.y0);
		root.set("bounds.z0", this.z0);
		root.set("bounds.x1", this.x1);
		root.set("bounds.y1", this.y1);
		root.set("bounds.z1", this.z1);
	}
	
	public void unload()
	{
		// Bosses are reset before the reference is dropped; after the next line the selected
		// config can no longer be reached here.
		if(this.selected != null)
			this.selected.reloadBosses();
		this.selected=null;
		this.loaded=false;
		// A task id of 0 means no reload task is scheduled.
		if(this.reloadThreadId != 0)
		{
			Bukkit.getScheduler().cancelTask(this.reloadThreadId);
		}
		this.reloadThreadId = 0;
		
		for(Entity e : spawned)
		{
			e.remove();
		}
		spawned.clear();
	}
	
	public String is_entry(int x, int y, int z, String w)
	{
		if(this.selected != null)
			return this.selected.is_entry(x, y, z, w)?this.selected.id:null;
		// With nothing selected, the first matching variant in HashMap order wins, and that order
		// is unspecified if zones overlap.
		for(DungeonConfig dc: this.dungeons.values())
		{
			if(dc.is_entry(x, y, z, w))
				return dc.id;
		}
		return null;
	}
	
	public String is_exit(int x, int y, int z)
	{
		// Unlike is_entry, no world is passed, so exit zones are matched on coordinates only.
		if(this.selected != null)
			return this.selected.is_exit(x, y, z)?this.selected.id:null;
		for(DungeonConfig dc: this.dungeons.values())
		{
			if(dc.is_exit(x, y, z))
				return dc.id;
		}
		return null;
	}
	
	public boolean in_this(Location l)
	{
		return this.in_this(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}
	
	// Strictly inside the bounds, whichever corner holds the larger coordinate
	public boolean in_this(int x, int y, int z)
	{
		// Example: with x0=10 and x1=0, x=5 passes through the second clause because 5<10 && 5>0,
		// while x=0 and x=10 fail both clauses.
		if((x<this.x0 && x>this.x1 || x>this.x0 && x<this.x1) && (y<this.y0 && y>this.y1 || y>this.y0 && y<this.y1) && (z<this.z0 && z>this.z1 || z>this.z0 && z<this.z1))
			return true;
		return false;
	}
	
	public int getLimit()
	{
		return this.limit;
	}
	
	public DungeonConfig getSelected()
	{
		return this.selected;
	}
	
	public int getResetTime()
	{
		return this.resetTime;
	}
	
	public void setLimit(int limit)
	{
		// Negative limits are clamped to 0.
		this.limit = Math.max(limit, 0);
	}
	
	public void setResetTime(int resetTime)
	{
		// Values below 1000 are raised to 1000, so 500 becomes 1000.
		this.resetTime = Math.max(resetTime, 1000);
	}

	public void selectBase()
	{
		this.selected = this.base;
	}
	
	/**
	 * A null id or "main" selects the base. An unknown id leaves the current selection unchanged.
	 */
	public void selectDungeon(String id)
	{
		if(id == null || id.equalsIgnoreCase("main"))
		{
			this.selectBase();
			return;
		}
		for(DungeonConfig dc: this.dungeons.values())
		{
			if(dc.id.equalsIgnoreCase(id))
			{
				this.selected = dc;
				return;
			}
		}
	}

	public boolean createDungeon(String id)
	{
		// The null check comes first because isDungeonConfig would throw on null; duplicates are
		// detected case-insensitively.
		if(id == null || id.equalsIgnoreCase("main") || this.isDungeonConfig(id))
			return false;
		this.dungeons.put(id.toLowerCase(), new DungeonConfig(this, id));
		return true;
	}
	
	/**
	 * Names are joined with a trailing space, "main" included, in map order.
	 */
	public String getDungeonConfigNames()
	{
		StringBuilder sb = new StringBuilder();
		for(String s: this.dungeons.keySet())
		{
			if(s != null)
			{
				sb.append(s);
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
	public boolean isDungeonConfig(String id)
	{
		// id must not be null.
		return this.dungeons.containsKey(id.toLowerCase());
	}
	
	public DungeonConfig getDungeonConfig(String id)
	{
		// A null id means the base; an unknown id returns null.
		return this.dungeons.get(id != null ? id.toLowerCase(): "main");
	}
	
	public Entry getRespawn()
	{
		if(this.selected != null)
			return this.selected.getRespawn();
		return this.base.getRespawn();
	}
	
	/**
	 * Bosses of every variant are combined, not just the selected one's.
	 */
	public List<Boss> getAllBosses()
	{
		List<Boss> ret = new ArrayList<Boss>();
		for(DungeonConfig dc: dungeons.values())
		{
			ret.addAll(dc.bosses);
		}
		return ret;
	}
}
