// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

public class ProjectileHitEvent extends EntityEvent {
    @Override
    public Projectile getEntity() { return (Projectile) entity; }

    public ProjectileHitEvent(Projectile projectile) {
        super(projectile);
    }
}
