// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;

/** The splash reaches each affected entity at an intensity, 1 at first; at 0 or less it passes the entity by. */
public class PotionSplashEvent extends EntityEvent {
    private final Map<LivingEntity, Double> affected = new LinkedHashMap<>();

    @Override
    public ThrownPotion getEntity() { return (ThrownPotion) entity; }

    /** A copy: changing it changes nothing. */
    public Collection<LivingEntity> getAffectedEntities() { return new ArrayList<>(affected.keySet()); }

    public void setIntensity(LivingEntity entity, double intensity) {
        if (intensity <= 0) affected.remove(entity);
        else affected.put(entity, intensity);
    }

    public PotionSplashEvent(ThrownPotion potion, Collection<LivingEntity> affected) {
        super(potion);
        for (LivingEntity e : affected) this.affected.put(e, 1.0);
    }
}
