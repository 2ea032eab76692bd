// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntityEvent {
    public enum SpawnReason { NATURAL, SPAWNER, CUSTOM, DEFAULT }

    private final SpawnReason reason;

    public Location getLocation() { return entity.getLocation(); }

    public SpawnReason getSpawnReason() { return reason; }

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }
}
