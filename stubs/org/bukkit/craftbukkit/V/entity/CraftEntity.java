// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package org.bukkit.craftbukkit.V.entity;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * One entity's state. A non-player entity is a Proxy for the interface of its type, handled by
 * this: the methods below answer for every type, and the per-type setters (baby, profession,
 * colour, size, shooter...) keep their value under the name after set, for the getters and for a
 * run to read back with get. Not a game: nothing moves or fights on its own.
 */
public class CraftEntity implements InvocationHandler {
    private static int nextId = 1;
    protected Entity self;
    private final EntityType type;
    private final int id = nextId++;
    private Location location;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;
    private double health = 20, maxHealth = 20;
    private final EntityEquipment equipment = new EntityEquipment();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();

    protected CraftEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    /** A new entity of the type, in the location's world. */
    public static Entity spawn(Location l, EntityType type) {
        CraftEntity handler = new CraftEntity(type, l);
        handler.self = (Entity) Proxy.newProxyInstance(Entity.class.getClassLoader(), new Class<?>[] {type.getEntityClass()}, handler);
        l.getWorld().addEntity(handler.self);
        return handler.self;
    }

    public static EntityType typeOf(Class<?> entityClass) {
        for (EntityType t : EntityType.values())
            if (t.getEntityClass() == entityClass) return t;
        throw new IllegalArgumentException("no entity type for " + entityClass);
    }

    public static CraftEntity of(Entity e) { return e instanceof Proxy ? (CraftEntity) Proxy.getInvocationHandler(e) : (CraftEntity) e; }

    /** A per-type setting by the name after set, as in get("Baby") after setBaby(). */
    public Object get(String setting) { return settings.get(setting); }

    public void set(String setting, Object value) { settings.put(setting, value); }

    @Override
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        if (m.getDeclaringClass() == Object.class)
            return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? id : type + "#" + id;
        try {
            return CraftEntity.class.getMethod(m.getName(), m.getParameterTypes()).invoke(this, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } catch (NoSuchMethodException e) {
            String name = m.getName().replaceFirst("^(set|get|is)", "");
            if (m.getName().startsWith("set")) {
                settings.put(name, args == null ? Boolean.TRUE : args[0]);
                return null;
            }
            Object v = settings.get(name);
            return v != null || !m.getReturnType().isPrimitive() ? v : Array.get(Array.newInstance(m.getReturnType(), 1), 0);
        }
    }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public EntityType getType() { return type; }

    public int getEntityId() { return id; }

    /** Removed, or at no health. */
    public boolean isDead() { return dead || health <= 0; }

    public boolean isValid() { return !isDead(); }

    public void remove() {
        dead = true;
        getWorld().removeEntity(self);
    }

    public boolean teleport(Location l) {
        if (l.getWorld() != getWorld()) {
            getWorld().removeEntity(self);
            l.getWorld().addEntity(self);
        }
        location = l.clone();
        return true;
    }

    public boolean teleport(Location l, TeleportCause cause) { return teleport(l); }

    public boolean teleport(Entity e) { return teleport(e.getLocation()); }

    /** The others in a box of x, y, z each way. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            if (e != self && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z)
                near.add(e);
        }
        return near;
    }

    /** A copy, as a server keeps the values and not the caller's vector. */
    public void setVelocity(Vector v) { settings.put("Velocity", new Vector(v.getX(), v.getY(), v.getZ())); }

    public void setFireTicks(int ticks) { settings.put("FireTicks", ticks); }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = new ArrayList<>();
        if (metadata.containsKey(key))
            for (MetadataValue v : metadata.get(key))
                if (((FixedMetadataValue) v).getOwningPlugin() != ((FixedMetadataValue) value).getOwningPlugin()) values.add(v);
        values.add(value);
        metadata.put(key, values);
    }

    public List<MetadataValue> getMetadata(String key) { return metadata.containsKey(key) ? metadata.get(key) : new ArrayList<MetadataValue>(); }

    public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }

    public void removeMetadata(String key, Plugin owner) {
        getMetadata(key).removeIf(v -> ((FixedMetadataValue) v).getOwningPlugin() == owner);
    }

    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    public String getCustomName() { return customName; }

    public void setCustomName(String name) { customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public void setRemoveWhenFarAway(boolean remove) { settings.put("RemoveWhenFarAway", remove); }

    public EntityEquipment getEquipment() { return equipment; }

    public double getHealth() { return health; }

    public void setHealth(double h) { health = h; }

    public double getMaxHealth() { return maxHealth; }

    /** Health above the new maximum comes down to it. */
    public void setMaxHealth(double h) {
        maxHealth = h;
        health = Math.min(health, h);
    }

    public void damage(double amount) { health = Math.max(0, health - amount); }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }

    public PotionEffect getPotionEffect(PotionEffectType t) { return effects.get(t); }

    /** A projectile of the class, from the eyes, with this as its shooter. */
    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        T p = (T) spawn(getEyeLocation(), typeOf(projectile));
        p.setShooter((org.bukkit.entity.LivingEntity) self);
        return p;
    }

    /** The first block along the view that is not air (or not in transparent), else the one at maxDistance. */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.1);
        Block b = eye.getBlock();
        for (int i = 0; i < maxDistance * 10; i++) {
            b = eye.add(step.getX(), step.getY(), step.getZ()).getBlock();
            if (transparent == null ? !b.isEmpty() : !transparent.contains((byte) b.getTypeId())) break;
        }
        return b;
    }

    public FireworkMeta getFireworkMeta() {
        if (!settings.containsKey("FireworkMeta")) settings.put("FireworkMeta", new FireworkMeta());
        return (FireworkMeta) settings.get("FireworkMeta");
    }
}
