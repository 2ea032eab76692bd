// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.entity;

import java.util.Collection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;

public class PotionSplashEvent extends EntityEvent {
    private final Collection<LivingEntity> affected;

    @Override
    public ThrownPotion getEntity() { return (ThrownPotion) entity; }

    public Collection<LivingEntity> getAffectedEntities() { return affected; }

    public PotionSplashEvent(ThrownPotion potion, Collection<LivingEntity> affected) {
        super(potion);
        this.affected = affected;
    }
}
