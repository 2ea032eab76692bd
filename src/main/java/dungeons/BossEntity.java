/*
 * Wraps a spawned boss mob and keeps the boss's health in its own integer, apart from the entity's
 * own health. damage applies armor from the Boss, shows the remaining health in the name for 100
 * ticks and starts the boss attack on the first hit, and kill handles death with the loot chest
 * falling block and the block swaps. While no damage is coming in, a repeating avoid task calls
 * Boss.spawnRefill, and spawnError or kill cancel it and remove the wrapper from the plugin's boss
 * list. The one-argument constructor builds a simulated wrapper whose methods mostly return at
 * once.
 */
package dungeons;

import dungeons.events.BossDethEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class BossEntity {

	/**
	 * spawnedmob
	 */
	public final LivingEntity entity;

	/**
	 * Can be player or mob
	 */
	protected LivingEntity target;

	protected final LokiDungeons plugin;

	/**
	 * Lefth health of this boss.
	 */
	protected int health;

	/**
	 * Entinde main boss
	 */
	public final Boss boss;

	/**
	 * Local task attached to this boss, id return
	 */
	private int attackHandler;
	/**
	 * Last health known of this boss.
	 */
	protected int lastHealth;
	/**
	 * Task ids: name return and avoid check;
	 */
	protected int nameReturn, avoidTask;
	/**
	 * Are a simulation version
	 */
	protected final boolean simulated;

	/**
	 * On creation the death and checkpoint blocks, where marked necessary, are set to bedrock, and
	 * kill later sets them to redstone blocks; the equipment is set with a drop chance of zero.
	 */
	public BossEntity(LivingEntity le, Boss b) {
		simulated = false;
		entity = le;
		entity.setRemoveWhenFarAway(true);
		entity.setCustomName(b.boss_name.replace('&', ChatColor.COLOR_CHAR));
		entity.setCustomNameVisible(true);
		EntityEquipment eq = entity.getEquipment();
		boss = b;
		health = b.boss_health;
		target = null;
		plugin = LokiDungeons.getInstance();
		if (boss.death.isNecessary)
			entity.getWorld().getBlockAt(boss.death.x, boss.death.y, boss.death.z).setType(Material.BEDROCK);
		if (boss.checkpoint.isNecessary)
			entity.getWorld().getBlockAt(boss.checkpoint.x, boss.checkpoint.y, boss.checkpoint.z).setType(Material.BEDROCK);
		eq.setHelmet(boss.boss_equip[0]);
		eq.setChestplate(boss.boss_equip[1]);
		eq.setLeggings(boss.boss_equip[2]);
		eq.setBoots(boss.boss_equip[3]);
		eq.setItemInHand(boss.boss_equip[4]);
		eq.setBootsDropChance(0F);
		eq.setHelmetDropChance(0F);
		eq.setLeggingsDropChance(0F);
		eq.setChestplateDropChance(0F);
		eq.setItemInHandDropChance(0F);

		entity.setMaxHealth(b.boss_health);
		entity.setHealth(b.boss_health);
		// Clamps the interval to at least 5 seconds, so the avoid task below repeats at least 100
		// ticks apart.
		if (boss.avoidTime < 5)
			boss.avoidTime = 5;
		nameReturn = -1;
		avoidTask = -1;
		startAvoidTask();
	}

	/**
	 * Contrutor para simulção
	 * 
	 * @param le
	 *            Entidade que vai fazer o papel do boss.
	 */
	public BossEntity(LivingEntity le) {
		// A simulated wrapper has no Boss and starts no avoid task, so the methods that return
		// early on simulated never touch boss.
		simulated = true;
		entity = le;
		boss = null;
		health = 10000;
		target = null;
		plugin = LokiDungeons.getInstance();
		nameReturn = -1;
		avoidTask = -1;
	}

	/**
	 * 
	 * @param amount
	 *            dano bruto
	 * @param damager
	 *            quem causau o dano
	 * @param cause
	 *            causa do dano
	 * @return Vida restante do boss, 10000 se simulado
	 */
	public int damage(int amount, LivingEntity damager, EntityDamageEvent.DamageCause cause) {
		if (simulated)
			return 10000;
		// The first hit picks a target, either the damager or the first player found within a
		// 15-block box, and starts the attack if it is not already running.
		if (getTarget() == null) {
			if (damager == null) {
				for (Entity e : entity.getNearbyEntities(15, 15, 15))
					if (e.getType() == EntityType.PLAYER) {
						this.setTarget((LivingEntity) e);
						break;
					}
			} else
				setTarget(damager);
			if (!boss.attack.isIsAttack())
				boss.attack.startAttack(this);
		}
		int damage;
		// A cause with no ArmorType gives null, which the EnumMap does not contain, so the full
		// amount is applied.
		if (cause != null && boss.armor.containsKey(Boss.ArmorType.fromCause(cause)))
			damage = Boss.ArmorType.damageModifier(amount, boss.armor.get(Boss.ArmorType.fromCause(cause)));
		else
			damage = amount;
		// Full armor brings damage to 0, which returns early without changing the name or the
		// timers.
		if (damage == 0)
			return getHealth();
		setHealth(getHealth() - damage);
		// Each hit cancels any pending name restore, so the name switches back only 100 ticks
		// after the last hit.
		if (nameReturn >= 0) {
			plugin.getServer().getScheduler().cancelTask(nameReturn);
			nameReturn = -1;
		}
		if (getHealth() <= 0)
			// Deth
			kill();
		else {
			// The despawn check is paused during combat and resumes when the scheduled name
			// restore runs.
			stopAvoidTask();
			entity.setCustomName("§aHealth: §r" + getHealth());
			if (nameReturn < 0) {
				nameReturn = plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
					@Override
					public void run() {
						entity.setCustomName(boss.boss_name.replace('&', ChatColor.COLOR_CHAR));
						nameReturn = -1;
						startAvoidTask();
					}
				}, 100).getTaskId();
			}
			try {
				VisualEffects.entityHurt(entity);
			} catch (Exception ex) {
			}
		}
		return getHealth();
	}

	private void startAvoidTask() {
		if (simulated)
			return;
		if (avoidTask == -1)
			avoidTask = new BukkitRunnable() {
				@Override
				public void run() {
					boss.spawnRefill();
				}
			}.runTaskTimer(plugin, boss.avoidTime * 20, boss.avoidTime * 20).getTaskId();
	}

	private void stopAvoidTask() {
		if (avoidTask != -1) {
			plugin.getServer().getScheduler().cancelTask(avoidTask);
			avoidTask = -1;
		}
	}

	/**
	 * Tears the boss down without a death: it stops the timers and the attack, removes the entity
	 * and clears the boss's eb and spawned so initBoss can run again.
	 */
	public void spawnError() {
		if (simulated)
			return;
		stopAvoidTask();
		boss.attack.stopAttack();
		plugin.bosses.remove(this);
		entity.remove();
		boss.eb = null;
		boss.spawned = false;
	}

	/**
	 * Executa todas açõe de quando o boss morrer
	 */
	public void kill() {
		if (simulated)
			return;
		// Evento.
		BossDethEvent event = new BossDethEvent(boss.boss_name, boss.parent.getParent().name);
		Bukkit.getPluginManager().callEvent(event);
		// A cancelled death revives the boss with the event's health, or 1 if that is not
		// positive, and broadcasts any revive message within 25 blocks.
		if (event.isCancelled()) {
			if (event.getHealth() > 0)
				setHealth(event.getHealth());
			else
				setHealth(1);
			if (event.getReviveMessage() != null)
				for (Entity e : entity.getNearbyEntities(25, 25, 25)) {
					if (e instanceof Player)
						((Player) e).sendMessage(event.getReviveMessage());
				}
			return;
		}
		stopAvoidTask();
		boss.attack.stopAttack();
		// cria o falling_block
		FallingBlock fb = entity.getWorld().spawnFallingBlock(new Location(entity.getWorld(), boss.chest.x, boss.chest.y, boss.chest.z), 54, (byte) 0);
		// Marca o falling block
		fb.setMetadata("dungeon", new FixedMetadataValue(plugin, boss.parent.getParent().name));
		fb.setMetadata("boss", new FixedMetadataValue(plugin, boss.boss_name));
		// troca o piso
		if (boss.death.isNecessary)
			entity.getWorld().getBlockAt(boss.death.x, boss.death.y, boss.death.z).setType(Material.REDSTONE_BLOCK);
		if (boss.checkpoint.isNecessary)
			entity.getWorld().getBlockAt(boss.checkpoint.x, boss.checkpoint.y, boss.checkpoint.z).setType(Material.REDSTONE_BLOCK);
		boss.defeated = true;
		for (Entity e : entity.getNearbyEntities(15, 15, 15)) {
			if (e.getType() == EntityType.PLAYER) {
				((Player) e).sendMessage(
						ChatColor.GREEN + "" + ChatColor.BOLD + boss.boss_name.replace('&', ChatColor.COLOR_CHAR) + ChatColor.RESET + ChatColor.GREEN + " defeated.");
			}
		}
		plugin.getServer().getScheduler().cancelTask(attackHandler);
		boss.say(boss.deathText);
		attackHandler = 0;
		try {
			VisualEffects.entityDeth(entity);
		} catch (Exception ex) {
		}
		// Removal waits 20 ticks, giving the death effect time to play.
		plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
			@Override
			public void run() {
				entity.remove();
			}
		}, 20);
		plugin.bosses.remove(this);
	}

	/**
	 * Seleciona um novo target pro boss
	 * 
	 * @param isNew
	 *            True = not return same palyer
	 */
	public void SelectTarget(boolean isNew) {
		if (simulated)
			return;
		Player t = null;
		for (Player p : entity.getWorld().getPlayers()) {
			if (p.getGameMode() == GameMode.CREATIVE)
				continue;
			if (!boss.parent.getParent().in_this(p.getLocation()))
				continue;
			// With isNew true the current target is skipped; with isNew false every player counts,
			// so the current target may be chosen again.
			if (!(isNew && p != getTarget()) && isNew)
				continue;
			// Keeps the player nearest to the boss's eyes among those that pass the filters.
			if (t == null || p.getLocation().distance(entity.getEyeLocation()) < t.getLocation().distance(entity.getEyeLocation()))
				t = p;
		}
		if (t != null) {
			setTarget(t);
		}
	}

	/**
	 * @return the target
	 */
	public LivingEntity getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	/**
	 * @return the health
	 */
	public int getHealth() {
		return health;
	}

	/**
	 * @param health
	 *            the health to set
	 */
	public void setHealth(int health) {
		this.health = health;
	}

	/**
	 * @return the lastHealth
	 */
	public int getLastHealth() {
		return lastHealth;
	}

	/**
	 * @param lastHealth
	 *            the lastHealth to set
	 */
	public void setLastHealth(int lastHealth) {
		this.lastHealth = lastHealth;
	}

}
