// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

import java.util.HashSet;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Only a subset of Bukkit's LivingEntity methods; code calling others will not build here.
 */
public interface LivingEntity extends Entity {
    Location getEyeLocation();

    void setCustomName(String name);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean visible);

    void setRemoveWhenFarAway(boolean remove);

    EntityEquipment getEquipment();

    double getHealth();

    void setHealth(double health);

    void setMaxHealth(double health);

    void damage(double amount);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    boolean hasPotionEffect(PotionEffectType type);

    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);

    Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);
}
