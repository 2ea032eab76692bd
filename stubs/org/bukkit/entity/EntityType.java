// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.entity;

/** The entity kinds the plug-in names, each with the interface its entities implement. */
public enum EntityType {
    ARROW(Arrow.class), EGG(Egg.class), ENDER_PEARL(Projectile.class), FIREBALL(Fireball.class), FISHING_HOOK(Projectile.class),
    SMALL_FIREBALL(SmallFireball.class), SNOWBALL(Snowball.class), THROWN_EXP_BOTTLE(Projectile.class), WITHER_SKULL(WitherSkull.class),
    SPLASH_POTION(ThrownPotion.class), FIREWORK(Firework.class), FALLING_BLOCK(FallingBlock.class), EXPERIENCE_ORB(ExperienceOrb.class),
    ITEM_FRAME(Entity.class), PAINTING(Entity.class), PLAYER(Player.class),
    VILLAGER(Villager.class), SHEEP(Sheep.class), WOLF(Wolf.class), OCELOT(Ocelot.class), HORSE(Horse.class), PIG(Ageable.class),
    MUSHROOM_COW(Ageable.class), COW(Ageable.class), CHICKEN(Ageable.class), PIG_ZOMBIE(PigZombie.class), ZOMBIE(Zombie.class),
    MAGMA_CUBE(Slime.class), SLIME(Slime.class), CREEPER(Creeper.class), SKELETON(Skeleton.class), IRON_GOLEM(IronGolem.class),
    ENDERMAN(Enderman.class);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) { this.clazz = clazz; }

    public Class<? extends Entity> getEntityClass() { return clazz; }

    public boolean isAlive() { return LivingEntity.class.isAssignableFrom(clazz); }

    /** By the type's name, ignoring case; null when none has it. */
    public static EntityType fromName(String name) {
        for (EntityType t : values())
            if (t.name().equalsIgnoreCase(name)) return t;
        return null;
    }
}
