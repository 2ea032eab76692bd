// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

import org.bukkit.material.MaterialData;

public interface Enderman extends LivingEntity {
    void setCarriedMaterial(MaterialData material);
}
