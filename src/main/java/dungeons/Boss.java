/*
 * Defines a configured dungeon boss, loads it from and saves it to a Bukkit configuration section,
 * and holds the runtime link to its spawned entity. initBoss spawns the mob at the boss's spawn
 * point, fires a BossSpawnEvent that may cancel it or change its health, then wraps the mob in a
 * BossEntity stored in eb and in the plugin's boss list. While spawned, the BossEntity's timer
 * calls spawnRefill, which despawns the boss through spawnError when no eligible player is near.
 * The spawned and defeated flags and eb are runtime state shared with BossEntity, and the nested
 * ArmorType enum turns damage causes into per-type percentage reductions.
 */
package dungeons;

import dungeons.attack.BossAttack;
import dungeons.dungeon.DungeonConfig;
import dungeons.events.BossSpawnEvent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * The public fields are read and changed directly by BossEntity and the attack code, so their
 * layout is part of this class's contract.
 */
public class Boss {

	/**
	 * Entity type that will spawn on trigger position
	 */
	public String boss_type;

	/**
	 * Name of boss
	 */
	public String boss_name;

	/**
	 * Helth that boss have/will have
	 */
	public int boss_health;

	/**
	 * Saved as xyz (with vector get world). Spawn position.
	 */
	public final SmallLocation boss_spawn;

	/**
	 * List of lotts to drop
	 */
	public List<ItemStack> boss_loot;

	/**
	 * Quantity of experience wil drop
	 */
	public int drop_exp;

	/**
	 * Skill override for boss
	 */
	public final BossAttack attack;

	/**
	 * Data override about boss
	 */
	public final MobData boss_data;

	/**
	 * Damage reduction in percent for each damage type
	 */
	public final EnumMap<ArmorType, Byte> armor = new EnumMap<>(ArmorType.class);

	/**
	 * Equipaments of the mob: helmet, chest, leggs, boots, hand
	 */
	public ItemStack[] boss_equip;

	/**
	 * Interval in seconds of the check that despawns the boss when no player is near.
	 */
	public int avoidTime;

	/**
	 * Is defeaded
	 */
	public transient boolean defeated = false;

	/**
	 * Whether the boss is currently spawned.
	 */
	public transient boolean spawned = false;

	/**
	 * Start message
	 */
	public String initText;

	/**
	 * End message
	 */
	public String deathText;

	/**
	 * Location that starts the boss
	 */
	public final SmallLocation init;

	/**
	 * Block that is locked while the boss lives and released on its death;
	 */
	public final SmallLocation death;

	/**
	 * Check-point block that is locked while the boss lives and released on its death;
	 */
	public final SmallLocation checkpoint;

	/**
	 * Location where the loot chest falls.
	 */
	public final SmallLocation chest;

	/**
	 * Set by initBoss once the spawn event is not cancelled, and reset to null by
	 * BossEntity.spawnError; say, whisper and spawnRefill reach the live mob through it.
	 */
	public transient BossEntity eb;
	/**
	 * Owning dungeon config; its getParent() supplies the region check in_this and the dungeon
	 * name used in events and metadata.
	 */
	public final transient DungeonConfig parent;

	/**
	 * Cosntructor to create boss
	 * 
	 * @param name
	 *            Name*
	 * @param type
	 *            type*
	 * @param h
	 *            health*
	 * @param x
	 *            spawn x position*
	 * @param y
	 *            spawn y position*
	 * @param z
	 *            spawn z position*
	 */
	public Boss(String name, String type, int h, int x, int y, int z, DungeonConfig d) {
		// Runs first so the loot list, the five-slot equipment array and the text and exp defaults
		// exist before any field is set.
		baseConfig();
		boss_name = name;
		boss_type = type;
		boss_health = h;
		boss_spawn = new SmallLocation(x, y, z);
		init = new SmallLocation(x, y, z);
		death = new SmallLocation(x, y, z);
		checkpoint = new SmallLocation(x, y, z);
		chest = new SmallLocation(x, y, z);
		attack = new BossAttack(this);
		boss_data = new MobData();
		parent = d;
	}

	/**
	 * Construcutor for load a boss from ConfigurationSection.
	 * 
	 * @param cs
	 */
	public Boss(ConfigurationSection cs, DungeonConfig d) {
		// Must run before the equipment block below, which writes into boss_equip and would
		// otherwise index a null array.
		baseConfig();
		parent = d;
		// The section's own key is the boss name, matching save, which creates the section under
		// boss_name.
		boss_name = cs.getName();
		ConfigurationSection section = cs.getConfigurationSection("general");
		// general
		boss_type = section.getString("type");
		// The "helth" key is spelled the same way in save, so the two must change together.
		boss_health = section.getInt("helth");
		if (section.isConfigurationSection("attack"))
			attack = new BossAttack(section.getConfigurationSection("attack"), this);
		else
			attack = new BossAttack(this);
		// Values of 5 or less are ignored and the default of 5 from baseConfig stays; save writes
		// the key only above 5, so a round trip keeps the value.
		if (section.isSet("avoid") && section.getInt("avoid") > 5) {
			avoidTime = section.getInt("avoid");
		}
		if (section.isSet("text-init"))
			initText = section.getString("text-init");
		if (section.isSet("text-end"))
			deathText = section.getString("text-end");
		if (section.isSet("exp"))
			drop_exp = section.getInt("exp");
		if (section.isConfigurationSection("mob-data"))
			boss_data = new MobData(section.getConfigurationSection("mob-data"));
		else
			boss_data = new MobData();
		// Locations
		section = cs.getConfigurationSection("position");
		boss_spawn = new SmallLocation(section);
		section = cs.getConfigurationSection("start");
		init = new SmallLocation(section);
		section = cs.getConfigurationSection("death");
		death = new SmallLocation(section);
		// Without a chest section the chest falls at the spawn coordinates, and without a
		// check-point section the checkpoint copies the death block coordinates.
		if (cs.isConfigurationSection("chest")) {
			section = cs.getConfigurationSection("chest");
			chest = new SmallLocation(section);
		} else
			chest = new SmallLocation(boss_spawn.x, boss_spawn.y, boss_spawn.z);
		if (cs.isConfigurationSection("check-point")) {
			section = cs.getConfigurationSection("check-point");
			checkpoint = new SmallLocation(section);
		} else
			checkpoint = new SmallLocation(death.x, death.y, death.z);
		// equipaments
		if (cs.isConfigurationSection("equipment")) {
			section = cs.getConfigurationSection("equipment");
			// Slots 0 to 4 hold helmet, chest, leggs, boots and hand, the same order the setters,
			// save and the BossEntity constructor use; absent keys leave the slot null.
			if (section.isSet("helmet")) {
				boss_equip[0] = section.getItemStack("helmet");
			}
			if (section.isSet("chest")) {
				boss_equip[1] = section.getItemStack("chest");
			}
			if (section.isSet("leggs")) {
				boss_equip[2] = section.getItemStack("leggs");
			}
			if (section.isSet("boots")) {
				boss_equip[3] = section.getItemStack("boots");
			}
			if (section.isSet("hand")) {
				boss_equip[4] = section.getItemStack("hand");
			}
		}
		if (cs.isSet("loot"))
			boss_loot = (List<ItemStack>) cs.getList("loot");
		if (cs.isConfigurationSection("armor")) {
			section = cs.getConfigurationSection("armor");
			// Keys are matched case-insensitively against ArmorType names, unknown names are
			// skipped, and each value is narrowed to a byte, so it is meant to be a percentage
			// from 0 to 100.
			for (String armorName : section.getKeys(false)) {
				ArmorType at = ArmorType.fromName(armorName);
				if (at != null)
					armor.put(at, (byte) section.getInt(armorName));
			}
		}
	}

	private void baseConfig() {
		avoidTime = 5;
		drop_exp = 0;
		initText = "";
		deathText = "";
		defeated = false;
		spawned = false;
		boss_loot = new ArrayList<>();
		boss_equip = new ItemStack[5];
		for (int i = 0; i < boss_equip.length; i++)
			boss_equip[i] = null;
	}

	/**
	 * Returns true when the boss is defeated or has a live entity, and false when it is not
	 * spawned or has no wrapper; a wrapper whose entity is null is torn down through spawnError
	 * first.
	 */
	public boolean spawnInformation() {
		if (defeated)
			return true;
		if (!spawned)
			return false;
		if (eb == null)
			return false;
		if (eb.entity == null) {
			eb.spawnError();
			return false;
		}

		return true;
	}

	/**
	 * Called on each tick of the BossEntity avoid task. It returns early at the first player who
	 * is alive, not in creative, not invisible, inside the dungeon and within the attack's max
	 * range; if none is found, or the entity is dead or invalid, the boss is despawned and left
	 * unspawned.
	 */
	public void spawnRefill() {
		if (defeated || !spawned || eb == null)
			return;
		if (eb.entity == null || eb.entity.isDead() || !eb.entity.isValid()) {
			eb.spawnError();
			return;
		}
		for (Player p : eb.entity.getWorld().getPlayers()) {
			if (p.isDead() || p.getGameMode() == GameMode.CREATIVE || p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
				continue;
			}
			if (parent.getParent().in_this(p.getLocation())) {
				if (eb.entity.getLocation().distance(p.getLocation()) <= attack.getMaxRange()) {
					return;
				}
			}
		}
		eb.spawnError();
	}

	/**
	 * Compares only block coordinates with the start location; the world is not checked.
	 */
	public boolean isStart(int x, int y, int z) {
		if (y != init.y) {
			return false;
		}
		if (x != init.x) {
			return false;
		}
		if (z != init.z) {
			return false;
		}
		return true;
	}

	public void addLoot(ItemStack is) {
		boss_loot.add(is);
	}

	public void setHelmet(ItemStack is) {
		boss_equip[0] = is;
	}

	public void setChest(ItemStack is) {
		boss_equip[1] = is;
	}

	public void setLeggs(ItemStack is) {
		boss_equip[2] = is;
	}

	public void setBoots(ItemStack is) {
		boss_equip[3] = is;
	}

	public void setHand(ItemStack is) {
		boss_equip[4] = is;
	}

	/**
	 * Parses entries separated by ";" in the form id:amount-data:damage, e.g. "1:5-2:0" adds an
	 * item with id 1, amount 5, data 2 and damage 0. A malformed entry throws a parse or index
	 * exception, and entries before it stay added.
	 */
	public void addLoots(String is) {
		String[] entries = is.split(";");
		for (int i = 0; i < entries.length; i++) {
			int id = Integer.parseInt(entries[i].split(":")[0]);
			int amount = Integer.parseInt(entries[i].split(":")[1].split("-")[0]);
			int data = Integer.parseInt(entries[i].split(":")[1].split("-")[1]);
			int damage = Integer.parseInt(entries[i].split(":")[2]);
			boss_loot.add(new ItemStack(id, amount, (short) damage, (byte) data));
		}
	}

	/**
	 * 
	 * @param text
	 *            Text of message
	 */
	public void say(String text) {
		// Uses a default range of 40 blocks.
		say(text, 40);
	}

	/**
	 * 
	 * @param text
	 *            Text of message
	 * @param range
	 *            Max range to players
	 */
	public void say(String text, int range) {
		// Requires eb to be set, since the recipients are found through the live entity; an empty
		// text sends nothing.
		if (text.isEmpty())
			return;
		// The "&" characters in both the name and the text are turned into colour codes, and the
		// reset stops the name's colour from spilling into the message.
		String t = "[" + boss_name.replace('&', ChatColor.COLOR_CHAR) + ChatColor.RESET + "]: " + text.replace('&', ChatColor.COLOR_CHAR);
		for (Player p : eb.entity.getWorld().getPlayers()) {
			// A player must be both inside the dungeon region and within range of the boss to
			// receive the message.
			if (!parent.getParent().in_this(p.getLocation()))
				continue;
			if (eb.entity.getLocation().distance(p.getLocation()) > range)
				continue;
			p.sendMessage(t);
		}
	}

	/**
	 * Send only to one player
	 * 
	 * @param text
	 *            message
	 * @param p
	 *            player to send
	 */
	public void whisper(String text, Player p) {
		if (text.isEmpty())
			return;
		String t = ChatColor.LIGHT_PURPLE + "[" + boss_name.replace('&', ChatColor.COLOR_CHAR) + ChatColor.RESET + ChatColor.LIGHT_PURPLE + "]: " + text.replace('&', ChatColor.COLOR_CHAR);

		p.sendMessage(t);
	}

	/**
	 * Writes the layout the loading constructor reads: a "general" section with type, health,
	 * optional extras, the attack data and mob-data; one section per location; equipment; loot;
	 * and armor. Chest and check-point are always written, so a reloaded boss no longer falls back
	 * to the spawn and death coordinates.
	 */
	public void save(ConfigurationSection root) {
		ConfigurationSection bossSection = root.createSection(boss_name);
		ConfigurationSection section = bossSection.createSection("general");
		section.set("type", boss_type);
		section.set("helth", boss_health);
		if (avoidTime > 5)
			section.set("avoid", avoidTime);
		if (!initText.isEmpty())
			section.set("text-init", initText);
		if (!deathText.isEmpty())
			section.set("text-end", deathText);
		if (drop_exp > 0)
			section.set("exp", drop_exp);
		attack.save(section);
		boss_data.save(section.createSection("mob-data"));
		// Position
		section = bossSection.createSection("position");
		boss_spawn.save(section);
		section = bossSection.createSection("start");
		init.save(section);
		section = bossSection.createSection("death");
		death.save(section);
		section = bossSection.createSection("chest");
		chest.save(section);
		section = bossSection.createSection("check-point");
		checkpoint.save(section);
		// Equipment
		section = bossSection.createSection("equipment");
		if (boss_equip[0] != null) {
			section.set("helmet", boss_equip[0]);
		}
		if (boss_equip[1] != null) {
			section.set("chest", boss_equip[1]);
		}
		if (boss_equip[2] != null) {
			section.set("leggs", boss_equip[2]);
		}
		if (boss_equip[3] != null) {
			section.set("boots", boss_equip[3]);
		}
		if (boss_equip[4] != null) {
			section.set("hand", boss_equip[4]);
		}
		bossSection.set("loot", boss_loot);
		section = bossSection.createSection("armor");
		// Zero reductions are left out, because on load a missing type simply applies no
		// reduction.
		for (ArmorType at : armor.keySet())
			if (armor.get(at) != 0)
				section.set(at.name, armor.get(at));
	}

	public enum ArmorType {
		CONTACT("Contact"), ATTACK("Attack"), PROJECTILE("Proj"), SUFFOCATION("Suff"), FALL("Fall"), FIRE("Fire"), LAVA("Lava"), DROWNING("Drown"),
		EXPLOSION("Explode"), LIGHTNING("Lightning"), POISON("Poison"), MAGIC("Magic"), WITHER("Wither"),
		FALLING_BLOCK("Falling_block"), THORNS("Thorns");

		public final String name;

		private ArmorType(String name) {
			this.name = name;
		}

		/**
		 * Maps Bukkit damage causes to armor types, with FIRE_TICK merged into FIRE and both
		 * explosion kinds into EXPLOSION; any other cause gives null, and BossEntity.damage then
		 * applies the full damage.
		 */
		public static ArmorType fromCause(EntityDamageEvent.DamageCause cause) {
			switch (cause) {
			case CONTACT:
				return CONTACT;
			case ENTITY_ATTACK:
				return ATTACK;
			case PROJECTILE:
				return PROJECTILE;
			case SUFFOCATION:
				return SUFFOCATION;
			case FALL:
				return FALL;
			case FIRE_TICK:
			case FIRE:
				return FIRE;
			case LAVA:
				return LAVA;
			case DROWNING:
				return DROWNING;
			case BLOCK_EXPLOSION:
			case ENTITY_EXPLOSION:
				return EXPLOSION;
			case LIGHTNING:
				return LIGHTNING;
			case POISON:
				return POISON;
			case MAGIC:
				return MAGIC;
			case WITHER:
				return WITHER;
			case THORNS:
				return THORNS;
			case FALLING_BLOCK:
				return FALLING_BLOCK;
			default:
				return null;
			}
		}

		public static ArmorType fromName(String name) {
			for (ArmorType type : values())
				if (type.name.equalsIgnoreCase(name))
					return type;
			return null;
		}

		/**
		 * Takes armor as a percentage off the damage and rounds down, e.g. damage 10 with armor 25
		 * gives floor(10 * 0.75) = 7, and armor 100 gives 0.
		 */
		public static int damageModifier(int damage, int armor) {
			if (armor == 0)
				return damage;
			armor = 100 - armor;
			float m = (float) armor / 100;
			return (int) Math.floor(damage * m);
		}
	}

	/**
	 * Inicia um boss
	 * 
	 * @param b
	 *            Boss a ser iniciado
	 * @param w
	 *            Mundo aonde o boss ira inicar.
	 * @implNote Nao pode ser invocado em paralelo, pois mexe com a api de
	 *           bukkit.
	 */
	public static void initBoss(Boss b, World w) {
		// Must run on the server thread, since it spawns the entity and calls the plugin manager.
		Location l = new Location(w, b.boss_spawn.x, b.boss_spawn.y, b.boss_spawn.z);
		LivingEntity e = LokiDungeons.getInstance().spawnEntity(EntityType.fromName(b.boss_type), b.boss_data, l);
		BossSpawnEvent event = new BossSpawnEvent(e, b.parent.getParent().name, b.boss_health, b.boss_name);
		LokiDungeons plugin = LokiDungeons.getInstance();
		plugin.getServer().getPluginManager().callEvent(event);
		// A cancelled spawn removes the mob again, and the boss stays unspawned with eb unchanged.
		if (event.isCancelled()) {
			e.remove();
			return;
		}
		b.spawned = true;
		BossEntity be = new BossEntity(e, b);
		b.eb = be;
		// Tracked health comes from the event, which can differ from boss_health, while the
		// entity's own health bar stays at the value the BossEntity constructor set.
		be.setHealth(event.getHealth());
		plugin.bosses.add(be);
		// client stuff.
		for (Entity ent : e.getNearbyEntities(b.attack.getMaxRange(), b.attack.getMaxRange(), b.attack.getMaxRange())) {
			if (ent.getType() != EntityType.PLAYER)
				continue;
			if (b.parent.getParent().in_this(ent.getLocation()))
				((Player) ent).sendMessage(ChatColor.RED + "" + ChatColor.BOLD + b.boss_name.replace('&', ChatColor.COLOR_CHAR) + ChatColor.RESET
						+ ChatColor.RED + " was aroused!");
		}
		b.say(b.initText);
	}

}
