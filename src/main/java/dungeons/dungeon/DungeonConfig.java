/*
 * One variant of a dungeon: an entry zone, an exit zone, an entry point, an exit point and a
 * respawn point, together with its packs and bosses. It is loaded from "bounds.*", "packeges" and
 * "bosses" subsections, and save writes them back under the same keys. allKilled and reloadBosses
 * set the owning Dungeon's compleated flag, so completion is tracked on the parent rather than per
 * variant.
 */
package dungeons.dungeon;

import dungeons.Boss;
import dungeons.LokiDungeons;
import dungeons.Pack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class DungeonConfig
{
	/**
	 * From the loader's keys, ent is the enter-zone, enter is the enter-point, exit is the
	 * exit-zone and wexit is the exit-point.
	 */
	private Entry ent = new Entry();
	private Entry enter = new Entry();
	private Entry exit = new Entry();
	private Entry wexit = new Entry();
	private Entry respawn = new Entry();
	
	public List<Boss> bosses;
	public List<Pack> packes;
	
	protected Dungeon parent;
	public final String id;
	
	/**
	 * root must contain "packeges" and "bosses" subsections, because their key sets are read
	 * without a null check.
	 */
	protected DungeonConfig(final ConfigurationSection root, final LokiDungeons plugin, final Dungeon p, final String id) 
	{
		packes = new ArrayList<Pack>();
		bosses = new ArrayList<Boss>();
		this.parent = p;
		enter = new Entry(root.getConfigurationSection("bounds.enter-point"));
		this.wexit = new Entry(root.getConfigurationSection("bounds.exit-point"));
		this.ent = new Entry(root.getConfigurationSection("bounds.enter-zone"));
		this.exit = new Entry(root.getConfigurationSection("bounds.exit-zone"));
		this.respawn = new Entry(root.getConfigurationSection("bounds.respawn-point"));
		ConfigurationSection cs = root.getConfigurationSection("packeges");
		for(String s:cs.getKeys(false))
			this.packes.add(new Pack(cs.getConfigurationSection(s), plugin, this));
		cs = root.getConfigurationSection("bosses");
		for(String s:cs.getKeys(false))
			this.bosses.add(new Boss(cs.getConfigurationSection(s), this));
		// A null id falls back to "main"; otherwise it is lower-cased to match the parent's map
		// keys.
		this.id = id != null ? id.toLowerCase() : "main";
	}
	
	/**
	 * Unlike the section constructor, this one needs a non-null id.
	 */
	protected DungeonConfig(final Dungeon p, final String id)
	{
		// Entries start empty with a null world; is_entry finds no match until setEntry has run.
		this.id = id.toLowerCase();
		packes = new ArrayList<Pack>();
		bosses = new ArrayList<Boss>();
		this.parent = p;
	}
	
	public Dungeon getParent()
	{
		return this.parent;
	}
	
	protected void save(ConfigurationSection root)
	{
		ConfigurationSection cs = root.createSection("bounds");
		// Points are written with x/y/z keys and zones with both corners, which is what the Entry
		// constructor distinguishes on reload.
		this.enter.savePoint(cs.createSection("enter-point"));
		this.wexit.savePoint(cs.createSection("exit-point"));
		this.ent.saveZone(cs.createSection("enter-zone"));
		this.exit.saveZone(cs.createSection("exit-zone"));
		this.respawn.savePoint(cs.createSection("respawn-point"));
		cs = root.createSection("packeges");
		for(Pack p:this.packes)
			p.save(cs);
		cs = root.createSection("bosses");
		for(Boss b:this.bosses)
			b.save(cs);
	}
	
	/**
	 * The flag is cleared first so it ends true only when the loop finds no undefeated boss; an
	 * empty boss list counts as all killed.
	 */
	public boolean allKilled()
	{
		this.parent.compleated=false;
		for(Boss b:this.bosses)
		{
			if(b.defeated==false)
				return false;
		}
		this.parent.compleated=true;
		return true;
	}
	
	public void reloadBosses()
	{
		for(Boss b:this.bosses)
		{
			b.defeated=false;
			b.spawned=false;
			// spawnError is called only on bosses whose eb is non-null.
			if(b.eb!=null)
				b.eb.spawnError();
		}
		this.parent.compleated=false;
	}
	
	public boolean is_entry(int x, int y, int z, String w)
	{
		// Bounds are inclusive and the world is compared ignoring case. w must not be null, and a
		// null ent.world never matches. Example: with x0=0 and x1=10, both x=0 and x=10 are
		// accepted.
		if(w.equalsIgnoreCase(this.ent.world) && (x<=this.ent.x0 && x>=this.ent.x1 || x>=this.ent.x0 && x<=this.ent.x1) && (y<=this.ent.y0 && y>=this.ent.y1 || y>=this.ent.y0 && y<=this.ent.y1) && (z<=this.ent.z0 && z>=this.ent.z1 || z>=this.ent.z0 && z<=this.ent.z1))
			return true;
		return false;
	}
	
	public boolean is_exit(int x, int y, int z)
	{ 
		// Bounds are strict, unlike is_entry: with x0=0 and x1=10 only 1 to 9 match. An all-zero
		// exit zone matches nothing.
		if((x<this.exit.x0 && x>this.exit.x1 || x>this.exit.x0 && x<this.exit.x1) && (y<this.exit.y0 && y>this.exit.y1 || y>this.exit.y0 && y<this.exit.y1) && (z<this.exit.z0 && z>this.exit.z1 || z>this.exit.z0 && z<this.exit.z1))
			return true;
		return false;
	}
	
	public void setEntry(int x0, int y0, int z0, int x1, int y1, int z1, String w)
	{
		this.ent.x0 = x0;
		this.ent.x1 = x1;
		this.ent.y0 = y0;
		this.ent.y1 = y1;
		this.ent.z0 = z0;
		this.ent.z1 = z1;
		this.ent.world = w;
	}
	
	public void setExit(int x0, int y0, int z0, int x1, int y1, int z1)
	{
		this.exit.x0 = x0;
		this.exit.x1 = x1;
		this.exit.y0 = y0;
		this.exit.y1 = y1;
		this.exit.z0 = z0;
		this.exit.z1 = z1;
		// The exit zone always takes the dungeon's own world.
		this.exit.world = this.parent.world;
	}
	
	public void setWExit(int x0, int y0, int z0, String w)
	{
		// Only the first corner is set, because this entry is stored as a point.
		this.wexit.x0 = x0;
		this.wexit.y0 = y0;
		this.wexit.z0 = z0;
		this.wexit.world = w;
	}
	
	public void setEnter(int x, int y, int z)
	{
		this.enter.x0 = x;
		this.enter.y0 = y;
		this.enter.z0 = z;
		this.enter.world = this.parent.world;
	}
	
	public void setRespawn(int x, int y, int z, String w)
	{
		this.respawn.x0 = x;
		this.respawn.y0 = y;
		this.respawn.z0 = z;
		this.respawn.world = w;
	}
	
	public Entry getRespawn()
	{
		return this.respawn;
	}
	
	public Entry getEnter()
	{
		return this.enter;
	}
	
	/**
	 * This returns the exit point (wexit), not the exit zone used by is_exit.
	 */
	public Entry getExit()
	{
		return this.wexit;
	}
}
