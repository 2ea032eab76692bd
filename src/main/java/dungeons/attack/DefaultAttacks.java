package dungeons.attack;

import dungeons.LokiDungeons;
import dungeons.VisualEffects;
import dungeons.events.BossAttackEvent;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * An example of attacklist
 */
public class DefaultAttacks implements AttackList {

    /**
     * Freezes a player.
     *
     * @param b is a bossentity calling this attack
     * @param t is a target of this attack
     * @param at is the settings of this attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Freeze")
    public static void freezeTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        // Zero damage skips the freeze entirely, because damage also sets its length in seconds.
        if (event.getDamage() == 0) {
            return;
        }
        if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            // The box reaches distance blocks each way from the target. Creative players are left
            // out.
            for (Entity e : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (e.getType() == EntityType.PLAYER) {
                    if (((Player) e).getGameMode() != GameMode.CREATIVE) {
                        directFreeze(b, (Player) e, event.getDamage());
                    }
                }

            }
        }
        // The target is frozen in every direction mode, with no creative check, and must be a
        // Player or the cast throws.
        directFreeze(b, (Player) t, event.getDamage());
    }

    /**
     * Teleports a player.
     *
     * @param b is a bossentity calling this attack
     * @param t is a target of this attack
     * @param at is the settings of this attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Teleport")
    public static void teleportTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        // A target type of ALL is checked first, so the direction is ignored and the target is
        // pulled to the boss.
        if (at.getTarget() == BossAttack.TargetType.ALL) {
            VisualEffects.effectEntity(t, VisualEffects.Effect.PORTAL, t.getLocation().clone(), new Vector(0.5, 0.5, 0.5));
            t.teleport(b);
        } else if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            for (Entity ent : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (ent.getType() == EntityType.PLAYER) {
                    if (((Player) ent).getGameMode() != GameMode.CREATIVE) {
                        VisualEffects.effectEntity(ent, VisualEffects.Effect.PORTAL, ent.getLocation().clone(), new Vector(0.5, 0.5, 0.5));
                        // In RANGE mode, nearby players are pulled to the target, and the target
                        // itself stays put.
                        ent.teleport(t);
                    }
                }
            }
        } else if (at.getDirection() == BossAttack.DirectionType.INSIDE) {
            // In INSIDE mode the boss moves to the target instead.
            VisualEffects.effectEntity(b, VisualEffects.Effect.PORTAL, b.getLocation().clone(), new Vector(1, 1, 1), 0.1f, 100);
            b.teleport(t);
        } else {
            VisualEffects.effectEntity(t, VisualEffects.Effect.PORTAL, t.getLocation().clone(), new Vector(0.5, 0.5, 0.5));
            t.teleport(b);
        }
    }

    /**
     * Launches an explosion to a player.
     *
     * @param b is a bossentity calling this attack
     * @param t is a target of this attack
     * @param at is the settings of this attack
     * @param e is the event of this attack
     */
    @AttackHandler(name = "Explosion")
    public static void explodeTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent e) {
        if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            for (Entity ent : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (ent.getType() == EntityType.PLAYER) {
                    if (((Player) ent).getGameMode() != GameMode.CREATIVE) {
                        // Explosion power equals the event damage. It sets no fire and breaks no
                        // blocks. In RANGE mode each nearby player is hit, but the target is not.
                        b.getWorld().createExplosion(((LivingEntity) ent).getEyeLocation().getX(), ((LivingEntity) ent).getEyeLocation().getY(), ((LivingEntity) ent).getEyeLocation().getZ(), e.getDamage(), false, false);
                    }
                }
            }
        } else if (at.getDirection() == BossAttack.DirectionType.INSIDE) {
            b.getWorld().createExplosion(t.getEyeLocation().getX(), t.getEyeLocation().getY(), t.getEyeLocation().getZ(), e.getDamage(), false, false);
        } else {
            // SIGHT and DOWNFALL explode at the boss's own eyes.
            b.getWorld().createExplosion(b.getEyeLocation().getX(), b.getEyeLocation().getY(), b.getEyeLocation().getZ(), e.getDamage(), false, false);
        }
    }

    /**
     * Calls a lightniing to a player.
     *
     * @param b is a bossentity calling this attack
     * @param t is a target of this attack
     * @param at is the settings of this attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Lightning")
    public static void lightningStrike(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            for (Entity e : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (e.getType() == EntityType.PLAYER) {
                    if (((Player) e).getGameMode() != GameMode.CREATIVE) {
                        t.getWorld().strikeLightning(e.getLocation());
                    }
                }
            }
        }
        // The target is always struck, including in RANGE mode.
        t.getWorld().strikeLightning(t.getLocation());
    }

    /**
     * Creates a knockback effect from the source b to a player.
     *
     * @param b is a bossentity calling this attack
     * @param t is a target of this attack
     * @param at is the settings of this attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Scatter")
    public static void scatterTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        Vector v = new Vector(0, 0, 0);
        // Lift grows with damage: damage 10 gives Y = 1.0.
        v.setY(0.1 * (float) at.getDamage());
        if (at.getDirection() == BossAttack.DirectionType.INSIDE) {
            VisualEffects.effectEntity(t, VisualEffects.Effect.CLOUD, t.getLocation(), new Vector(0.5, 0.5, 0.5));
            t.setVelocity(v);
        } else if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            // The target gets only the vertical push, because X and Z are still zero here.
            t.setVelocity(v);// the target itself is pushed straight up
            for (Entity e : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (e.getType() == EntityType.PLAYER) {
                    if (((Player) e).getGameMode() != GameMode.CREATIVE) {
                        // X and Z are rewritten for every player while Y stays fixed. The push is
                        // the raw offset, not normalized, so a player 4 blocks away is pushed
                        // twice as hard as one 2 blocks away.
                        v.setX(e.getLocation().getX() - t.getLocation().getX());
                        v.setZ(e.getLocation().getZ() - t.getLocation().getZ());
                        VisualEffects.effectEntity(t, VisualEffects.Effect.CLOUD, t.getLocation(), new Vector(0.5, 0.5, 0.5));
                        e.setVelocity(v);
                    }
                }
            }
        } else {
            // The push points away from the boss, and its strength grows with the horizontal
            // distance.
            v.setX(t.getLocation().getX() - b.getLocation().getX());
            v.setZ(t.getLocation().getZ() - b.getLocation().getZ());
            VisualEffects.effectEntity(t, VisualEffects.Effect.CLOUD, t.getLocation(), new Vector(0.5, 0.5, 0.5));
            t.setVelocity(v);
        }
    }

    /**
     * Strikes a crit effect to a player.
     *
     * @param b is a bossentity callibg this attack
     * @param t is a target of this attack
     * @param at is the settings for his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Crit")
    public static void critTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        physic(b, t, at, event, true);
    }

    /**
     * Strikes the damage to a player.
     *
     * @param b is a bossentity calling this attack
     * @param t is a target of this attack
     * @param at is a settings whis attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Default")
    public static void defaultTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        physic(b, t, at, event, false);
    }

    /**
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Arrow", projectile = true)
    public static void arrowTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.ARROW);
    }

    /**
     *
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "SFireball", projectile = true)
    public static void sfireballTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.SMALL_FIREBALL);
    }

    /**
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Fireball", projectile = true)
    public static void fireballTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.FIREBALL);
    }

    /**
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Egg", projectile = true)
    public static void eggTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.EGG);
    }

    /**
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Snowball", projectile = true)
    public static void snowballTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.SNOWBALL);
    }

    /**
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "WScull", projectile = true)
    public static void witherSkullTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.WITHER_SKULL);
    }

    /**
     * Launches a projectile from a boss to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param event is the event of this attack
     */
    @AttackHandler(name = "Potion", projectile = true)
    public static void potionTo(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event) {
        shotTo(b, t, at, EntityType.SPLASH_POTION);
    }

    /**
     * Launches a projectile from {@code b} to {@code t}'s eye location
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is the settings of his attack
     * @param proj is the projectile this method will launch
     */
    public static void shotTo(LivingEntity b, LivingEntity t, Attack at, EntityType proj) {
        // In INSIDE mode nothing is launched. Only small fireballs and potions apply their effect
        // directly, and the other projectiles do nothing.
        if (at.getDirection() == BossAttack.DirectionType.INSIDE) {
            if (proj == EntityType.SMALL_FIREBALL) {
                // Damage counts as seconds of burning: 3 gives 60 ticks.
                t.setFireTicks(at.getDamage() * 20);
            } else if (proj == EntityType.SPLASH_POTION) {
                // amount is the effect id, distance the length in ticks and damage the amplifier,
                // the same mapping the thrown potion uses.
                t.addPotionEffect(new PotionEffect(PotionEffectType.getById(at.getAmount()), at.getDistance(), at.getDamage()), true);
            }
        } else if (at.getDirection() == BossAttack.DirectionType.DOWNFALL) {
            Location f = t.getLocation();
            // Spawns the projectile in the air above the target, up to 10 blocks high, with no
            // shooter set.
            f = f.add(0, getMaxY(f), 0);
            shotFromTo(f, t.getLocation(), at, proj);
        } else if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            for (Entity e : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (e.getType() == EntityType.PLAYER) {
                    if (((Player) e).getGameMode() != GameMode.CREATIVE) {
                        // In RANGE mode the target becomes the shooter, firing at each nearby
                        // player.
                        shotFromTo(t, (LivingEntity) e, at, proj);
                    }
                }
            }
        } else {
            shotFromTo(b, t, at, proj);
        }
    }

    /**
     * Launches projectile from {@code f}'s eye to {@code t}'s eye
     *
     * @param f is a player who will shoot
     * @param t is a target of the attack
     * @param at is the settings of the attack
     * @param proj is the projectile this method will launch
     */
    private static void shotFromTo(LivingEntity f, LivingEntity t, Attack at, EntityType proj) {
        // proj must be a projectile entity type, or the cast fails.
        Projectile a = f.launchProjectile((Class<? extends Projectile>) proj.getEntityClass());
        a.setShooter(f);
        setProjectile(f.getEyeLocation(), t.getEyeLocation(), at, a);
    }

    /**
     * Launches projectile from {@code f} to {@code t}
     *
     * @param f is the location the projectile starts from
     * @param t is the location of the target
     * @param at is the settings of the attack
     * @param proj is the projectile this method will launch
     */
    private static void shotFromTo(Location f, Location t, Attack at, EntityType proj) {
        Projectile a = f.getWorld().spawn(f, (Class<? extends Projectile>) proj.getEntityClass());
        setProjectile(f, t, at, a);
    }

    /**
     * Sets projectile parameters to fire in {@code t} from {@code f} with
     * {@code at}'s parameters.
     *
     * @param f is the location the projectile starts from
     * @param t is the location of the target
     * @param at is the settings of the attack
     * @param a is the projectile attacking
     */
    private static void setProjectile(Location f, Location t, Attack at, Projectile a) {
        // The attack damage rides on the projectile as "BossDamage" metadata for whatever handles
        // the hit.
        a.setMetadata("BossDamage", new FixedMetadataValue(LokiDungeons.getInstance(), at.getDamage()));
        a.setBounce(false);
        // Aims from where the projectile actually spawned, not from f.
        Vector v = new Vector((t.getX() - a.getLocation().getX()), (t.getY() - a.getLocation().getY()), (t.getZ() - a.getLocation().getZ()));
        // Speed is 3 * sqrt(0.1 * d): d = 10 gives 3, and d = 40 gives 6.
        v = v.normalize().multiply(Math.sqrt(0.05F * t.distance(f) / 0.5) * 3);
        // Fireball types get a unit direction and a unit velocity, so the computed speed does not
        // apply to them.
        if (a.getType() == EntityType.FIREBALL || a.getType() == EntityType.WITHER_SKULL || a.getType() == EntityType.SMALL_FIREBALL) {
            ((Fireball) a).setDirection(v.normalize());
            a.setVelocity(v.normalize());
        } else {
            a.setVelocity(v);
        }
        // Explosion yield equals the attack damage, without fire.
        if (a.getType() == EntityType.FIREBALL || a.getType() == EntityType.WITHER_SKULL) {
            ((Fireball) a).setYield(at.getDamage());
            ((Fireball) a).setIsIncendiary(false);
        } else if (a.getType() == EntityType.SPLASH_POTION) {
            ThrownPotion p = (ThrownPotion) a;
            ItemStack potion = new ItemStack(373, 1, (short) 16384);
            PotionMeta pm = (PotionMeta) potion.getItemMeta();
            // The potion takes its effect from amount, its length from distance and its amplifier
            // from damage.
            pm.setMainEffect(PotionEffectType.getById(at.getAmount()));
            pm.addCustomEffect(new PotionEffect(PotionEffectType.getById(at.getAmount()), at.getDistance(), at.getDamage()), true);
            potion.setItemMeta(pm);
            p.setItem(potion);
        }
    }

    /**
     * Freezes a player.
     *
     * @param b is a boss attacking
     * @param t is a target of the attack
     * @param damage is the strength of the freeze
     */
    public static void directFreeze(LivingEntity b, Player t, int damage) {
        // Damage counts as seconds of slowness: 5 gives 100 ticks, at amplifier 7.
        t.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, damage * 20, 7, true), true);
        Firework fw = (Firework) t.getWorld().spawnEntity(t.getLocation(), EntityType.FIREWORK);
        FireworkMeta fm = fw.getFireworkMeta();
        fm.clearEffects();
        fm.setPower(0);
        for (int i = 0; i < 3; i++) {
            // Three blue and three aqua ball effects, at power 0.
            fm.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.BALL).withColor(Color.BLUE).build());

        }
        for (int i = 0; i < 3; i++) {
            fm.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.BALL).withColor(Color.AQUA).build());
        }
        fw.setFireworkMeta(fm);
        VisualEffects.instantFirework(fw);
        // The firework entity is removed in the same tick it was spawned.
        fw.remove();
        LokiDungeons.getListener().freezePlayer(t, damage);
    }

    /**
     * Strikes the damage to a player.
     *
     * @param b is a bossentity calling his attack
     * @param t is a target of his attack
     * @param at is a settings whis attack
     * @param event is the event of this attack
     * @param isCrit is it crit attack or not
     */
    private static void physic(LivingEntity b, LivingEntity t, Attack at, BossAttackEvent event, boolean isCrit) {
        // Only SIGHT has a reach limit, measured from the boss's feet to the target's eyes. Every
        // other mode always hits.
        if (at.getDirection() == BossAttack.DirectionType.SIGHT && b.getLocation().distance(t.getEyeLocation()) > at.getDistance()) {
            return;
        } else if (at.getDirection() == BossAttack.DirectionType.RANGE) {
            for (Entity e : t.getNearbyEntities(at.getDistance(), at.getDistance(), at.getDistance())) {
                if (e.getType() == EntityType.PLAYER) {
                    if (((Player) e).getGameMode() != GameMode.CREATIVE) {
                        if (isCrit) {
                            ((LivingEntity) e).setHealth(1);
                            VisualEffects.effectEntity(e, VisualEffects.Effect.MAGICCRIT, e.getLocation(), new Vector(1.5, 1.5, 1.5), 0.1f, 100);
                        } else {
                            ((LivingEntity) e).damage(event.getDamage());
                            VisualEffects.effectEntity(e, VisualEffects.Effect.CRIT, e.getLocation(), new Vector(0.5, 0.5, 0.5));
                        }
                    }
                }
            }

        }
        // The target is always hit, including after the RANGE loop.
        if (isCrit) {
            t.setHealth(1);
            VisualEffects.effectEntity(t, VisualEffects.Effect.MAGICCRIT, t.getLocation(), new Vector(1.5, 1.5, 1.5), 0.1f, 100);
        } else {
            t.damage(event.getDamage());
            VisualEffects.effectEntity(t, VisualEffects.Effect.CRIT, t.getLocation(), new Vector(0.5, 0.5, 0.5));
        }
    }

    public static int getMaxY(Location l) {
        // Counts how many blocks above l can be passed before the first block whose type id is not
        // 0. A block at +3 gives 2, and with none in 10 blocks the result is 10.
        for (int y = 1; y <= 10; y++) {
            if (l.getBlock().getRelative(0, y, 0).getTypeId() != 0) {
                return y - 1;
            }
        }
        return 10;
    }
}
