// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

public interface Skeleton extends LivingEntity {
    enum SkeletonType { NORMAL, WITHER }

    void setSkeletonType(SkeletonType type);
}
