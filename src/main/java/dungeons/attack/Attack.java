/*
 * Holds one configurable boss attack and performs it. The type string names a handler registered
 * in AttackType, while target mode and range decide whom it hits, and damage and amount decide how
 * hard and how many times. All settings load from and save to the same configuration keys. Each
 * attack(BossEntity) call checks the boss, refreshes its target, picks victims, fires a
 * cancellable BossAttackEvent per victim and reflectively invokes the static handler, then may
 * speak the attack text.
 */
package dungeons.attack;

import dungeons.BossEntity;
import dungeons.attack.BossAttack.DirectionType;
import dungeons.attack.BossAttack.TargetType;
import dungeons.events.BossAttackEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Attack {

    /**
     * Key into the AttackType registry; the literal "NULL" marks an untyped attack, which attack()
     * only logs.
     */
    protected String type;
    protected final String dungeon;
    protected final String boss;
    /**
     * Cached handler, read only for its projectile flag; the config constructor and setType
     * refresh it, and it is null for an unregistered type.
     */
    protected Method attackMethod;
    protected BossAttack.TargetType target;
    protected BossAttack.DirectionType direction;
    //USEFUL VALUES
    protected int damage;
    protected int period;
    protected int amount;
    protected int distance;
    /**
     * Half-size on each axis of the box searched for victims, and the farthest the target may be
     * from the boss's eyes; 3 searches a 6-block cube centred on the boss.
     */
    protected int range;
    protected int sleep;
    protected int maxSleep;
    protected int shift;
    //Optional
    protected String text;
    protected static Random randomer = new Random();

    /**
     * Blank attack whose "NULL" type and null handler keep it inert until setType names a
     * registered type.
     */
    public Attack(String dungeon, String boss) {
        this.dungeon = dungeon;
        this.boss = boss;
        this.type = "NULL";
        this.attackMethod = null;
        this.target = TargetType.DEFAULT;
        this.direction = DirectionType.SIGHT;
        this.period = 20;
        this.damage = 5;
        this.amount = 1;
        this.shift = 0;
        this.range = 3;
        this.text = "";
    }

    /**
     * Loads a section written by save. Missing numeric keys read as 0 through Bukkit's getInt
     * default; shift then stays 0 and text empty. AttackType.init must have run first, since the
     * registry map is created there.
     */
    public Attack(ConfigurationSection section, String dungeon, String boss) {
        this.dungeon = dungeon;
        this.boss = boss;
        this.type = section.getString("type");
        this.attackMethod = AttackType.getInstance().getMethod(type);
        this.target = TargetType.fromInt(section.getInt("target"));
        this.direction = DirectionType.fromInt(section.getInt("direction"));
        this.range = section.getInt("target-range");
        this.period = section.getInt("period");
        this.damage = section.getInt("damage");
        this.amount = section.getInt("amount");
        this.distance = section.getInt("distance");
        if (section.isSet("shift")) {
            this.shift = section.getInt("shift");
        }
        if (section.isString("text")) {
            this.text = section.getString("text");
        } else {
            this.text = "";
        }
    }

    /**
     * Uses the keys the config constructor reads, storing target and direction as numeric codes.
     * shift is skipped unless positive and text when empty, so a negative shift reloads as 0.
     */
    public void save(ConfigurationSection section) {
        section.set("type", getType().toString());
        section.set("target", getTarget().target);
        section.set("direction", getDirection().direction);
        section.set("period", getPeriod());
        section.set("damage", getDamage());
        section.set("amount", getAmount());
        section.set("distance", getDistance());
        section.set("target-range", getRange());
        if (getShift() > 0) {
            section.set("shift", getShift());
        }
        if (!text.isEmpty()) {
            section.set("text", getText());
        }
    }

    /**
     * Order matters: a missing or dead boss entity stops the boss's attacks, a "NULL" type only
     * logs, then the target is ensured and replaced when farther than range, all before victims
     * are chosen. Any exception, including one from a handler, is logged rather than thrown.
     */
    public void attack(BossEntity bossEntity) {       
        try {
            if (bossEntity.entity==null||bossEntity.entity.isDead()) {
                bossEntity.boss.attack.stopAttack();
                return;
            }
            if (getType().equalsIgnoreCase("NULL")) {
                Bukkit.getLogger().log(Level.WARNING, "[LokiDungeons]: {0} from {1} has NULL attack!",
                        new Object[]{boss,bossEntity.boss.parent.getParent().name});
                return;
            }
            // Raising a non-positive amount to 1, and storing it, keeps projectile handlers
            // running at least once.
            if (getAmount() <= 0) {
                setAmount(1);
            }
            if (bossEntity.getTarget() == null) {
                bossEntity.SelectTarget(false);
            }
            if (bossEntity.getTarget().getLocation().distance(bossEntity.entity.getEyeLocation()) > getRange()) {
                bossEntity.SelectTarget(true);
            }
            // The handler is fetched by name on each attack, while the loop counts below use the
            // projectile flag of the cached attackMethod.
            Method method = AttackType.getInstance().getMethod(type);
            LivingEntity victim = null;
            if (this.getTarget() != TargetType.ALL) {
                // Projectile handlers repeat amount times, choosing a victim each time; others run
                // once. With amount 3 and RANDOM targeting, three different entities, or one
                // entity repeatedly, may be hit.
                for (int i = 0; i < (attackMethod.getAnnotation(AttackHandler.class).projectile()?getAmount():1); i++) {
                    victim = getTarget(bossEntity);
                    // Only non-creative players and villagers are hit, and nobody when no victim
                    // is found. Each hit first fires a BossAttackEvent, and a cancelled event
                    // skips that hit.
                    if (victim != null && (victim.getType() == EntityType.PLAYER && (((Player) victim).getGameMode() != GameMode.CREATIVE) || (victim.getType() == EntityType.VILLAGER))) {
                        BossAttackEvent event = attackEvent(victim, bossEntity.entity, getDamage());
                        if (!event.isCancelled()) {
                            // The null receiver means handlers are static, taking the boss entity,
                            // the victim, this Attack and the event, in that order.
                            method.invoke(null, bossEntity.entity, victim, this, event);
                        }
                    }
                }
            } else {
                // With ALL, each qualifying entity in the box is hit on every repeat, and victim
                // stays null.
                for (int i = 0; i < (attackMethod.getAnnotation(AttackHandler.class).projectile()?getAmount():1); i++) {
                    for (Entity e : bossEntity.entity.getNearbyEntities(getRange(), getRange(), getRange())) {
                        if (e.getType() == EntityType.PLAYER && (((Player) e).getGameMode() != GameMode.CREATIVE) || (e.getType() == EntityType.VILLAGER)) {
                            BossAttackEvent event = attackEvent((LivingEntity) e, bossEntity.entity, getDamage());
                            if (!event.isCancelled()) {
                                method.invoke(null, bossEntity.entity, e, this, event);
                            }
                        }
                    }
                }
            }
            // Text is whispered to the last victim for INSIDE with a single target when that is a
            // player, said within range for ALL, and said plainly otherwise.
            if (!text.isEmpty()) {
                if (victim instanceof Player && getDirection() == DirectionType.INSIDE && this.getTarget() != TargetType.ALL) {
                    bossEntity.boss.whisper(getText(), (Player) victim);
                } else if (this.getTarget() == TargetType.ALL) {
                    bossEntity.boss.say(getText(), getRange());
                } else {
                    bossEntity.boss.say(getText());
                }
            }
        } catch (InvocationTargetException ex) {
            Logger.getLogger(BossAttack.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(BossAttack.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private LivingEntity getTarget(BossEntity bossEntity) {
        // NEAREST keeps the qualifying entity closest to the boss: a player 2.5 blocks away beats
        // a villager at 4, and an empty box yields null.
        if (this.getTarget() == TargetType.NEAREST) {
            Entity ret = null;
            for (Entity e : bossEntity.entity.getNearbyEntities(getRange(), getRange(), getRange())) {
                if (((e.getType() == EntityType.PLAYER && ((Player) e).getGameMode() != GameMode.CREATIVE) || (e.getType() == EntityType.VILLAGER))
                        && (ret == null || ret.getLocation().distance(bossEntity.entity.getLocation()) > e.getLocation().distance(bossEntity.entity.getLocation()))) {
                    ret = e;
                }
            }
            return (LivingEntity) ret;
        } else if (this.getTarget() == TargetType.RANDOM) {
            // Only living entities can be picked; with none near, there is no victim.
            List<Entity> nearby = bossEntity.entity.getNearbyEntities(getRange(), getRange(), getRange());
            for (Iterator<Entity> it = nearby.iterator(); it.hasNext();) {
                if (!(it.next() instanceof LivingEntity)) {
                    it.remove();
                }
            }
            // Unlike NEAREST, any living entity may be picked, mobs included; attack() then skips
            // anything but non-creative players and villagers, so such a pick hits nothing on that
            // repeat.
            return nearby.isEmpty() ? null : (LivingEntity) nearby.get(getRandomer().nextInt(nearby.size()));
        } else {
            // If the target's whole health is unchanged since the last check, a new target is
            // chosen; otherwise the current health is recorded.
            if (bossEntity.getLastHealth() == (int) bossEntity.getTarget().getHealth()) {
                bossEntity.SelectTarget(true);
            }
            else bossEntity.setLastHealth((int) bossEntity.getTarget().getHealth());
            return bossEntity.getTarget();
        }
    }
    /**
     * Fires the event synchronously so listeners can cancel it before the handler runs; the
     * handler then receives this same event.
     */
    private BossAttackEvent attackEvent(LivingEntity t, LivingEntity b, int damage) {
        BossAttackEvent event = new BossAttackEvent(t, b, dungeon, boss, damage);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }
    public TargetType getTarget() {
        return target;
    }

    public void setTarget(TargetType target) {
        this.target = target;
    }

    public DirectionType getDirection() {
        return direction;
    }

    public void setDirection(DirectionType direction) {
        this.direction = direction;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static Random getRandomer() {
        return randomer;
    }

    public String getType() {
        return type;
    }

    /**
     * The cached handler follows the type and becomes null for an unregistered name.
     */
    public void setType(String type) {
        this.type = type;
        this.attackMethod= AttackType.getInstance().getMethod(type);
    }

    public int getShift() {
        return shift;
    }

    public void setShift(int shift) {
        this.shift = shift;
    }
}
