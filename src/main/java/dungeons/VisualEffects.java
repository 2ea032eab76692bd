/*
 * Shows particles, sounds and entity status animations to players by building server packet
 * objects through reflection and writing them straight to each player's connection. Class
 * initialization runs init, which takes the version segment from the running server's package name
 * and resolves the player handle method and the packet classes, retrying those classes under
 * PacketPlayOut names when a lookup fails. Each public method builds a packet with a
 * constructPacket method, which fills fields by name through fieldSet. sendPacketNearby then hands
 * the packet to every player in the location's world within a radius. Reflective failures are
 * logged at SEVERE rather than thrown, and a failed build yields null.
 */
package dungeons;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class VisualEffects {

    // Reflective handles filled by init. player_minecraft is CraftPlayer.getHandle, whose return
    // type and result are used to reach the player's connection.
    private static Method player_minecraft, getServer, getPlayerList, sendPacketNearby;
    // Packet classes resolved for the running server; Packet is the parameter type used to look up
    // sendPacket.
    private static Class Packet38EntityStatus, Packet63WorldParticles, Packet62NamedSoundEffect, Packet;
    // net.minecraft.server followed by the version segment; it is the prefix of every packet class
    // name.
    private static String PackageName;
    // effect, effectEntity and soundEntity send only while this is true.
    private static final boolean _DEBUG = true;
    
    static {
        // Runs when the class is first used, so a Bukkit server must already exist at that point,
        // because init reads its class.
        init();
    }

    // Repeats init's lookups apart from the player-list methods, so creating an instance refreshes
    // the same static fields.
    public VisualEffects() {
        try {
            // split("[.]")[3] takes the fourth segment of the server class's package, the part
            // after org.bukkit.craftbukkit, and reuses it for both package prefixes.
            PackageName = "net.minecraft.server.".concat(Bukkit.getServer().getClass().getPackage().getName().split("[.]")[3]);
            
            player_minecraft = Class.forName("org.bukkit.craftbukkit.".concat(Bukkit.getServer().getClass().getPackage().getName().split("[.]")[3]).concat(".entity.CraftPlayer")).getMethod("getHandle");
            Packet = Class.forName(PackageName.concat(".Packet"));
            
            Packet38EntityStatus = Class.forName(PackageName.concat(".Packet38EntityStatus"));
            Packet62NamedSoundEffect = Class.forName(PackageName.concat(".Packet62NamedSoundEffect"));
            Packet63WorldParticles = Class.forName(PackageName.concat(".Packet63WorldParticles"));
        } catch(ClassNotFoundException ex) {
            // Same fallback as in init.
            try {
                Packet38EntityStatus = Class.forName(PackageName.concat(".PacketPlayOutEntityStatus"));
                Packet62NamedSoundEffect = Class.forName(PackageName.concat(".PacketPlayOutNamedSoundEffect"));
                Packet63WorldParticles = Class.forName(PackageName.concat(".PacketPlayOutWorldParticles"));
            } catch(ClassNotFoundException ex1) {
                Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex1);
            }
        } catch(NoSuchMethodException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    // Resolves the package prefix, the base Packet class, the player handle method and the three
    // packet classes into the static fields; callers need nothing else set up.
    public static void init() {
        try {
            PackageName = "net.minecraft.server.".concat(Bukkit.getServer().getClass().getPackage().getName().split("[.]")[3]);
            
            Packet = Class.forName(PackageName.concat(".Packet"));
            player_minecraft = Class.forName("org.bukkit.craftbukkit.".concat(Bukkit.getServer().getClass().getPackage().getName().split("[.]")[3]).concat(".entity.CraftPlayer")).getMethod("getHandle");
            // A server whose player list differs here is logged, and the packet classes still load.
            try {
                getServer = Class.forName("org.bukkit.craftbukkit.".concat(Bukkit.getServer().getClass().getPackage().getName().split("[.]")[3]).concat(".CraftServer")).getMethod("getServer");
                getPlayerList = getServer.getReturnType().getDeclaredMethod("getPlayerList");
                sendPacketNearby = getPlayerList.getReturnType().getDeclaredMethod("sendPacketNearby", double.class, double.class, double.class, double.class, int.class, Packet);
            } catch(NoSuchMethodException ex) {
                Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // A missing class under these numbered names jumps to the catch below.
            Packet38EntityStatus = Class.forName(PackageName.concat(".Packet38EntityStatus"));
            Packet62NamedSoundEffect = Class.forName(PackageName.concat(".Packet62NamedSoundEffect"));
            Packet63WorldParticles = Class.forName(PackageName.concat(".Packet63WorldParticles"));
        } catch(ClassNotFoundException ex) {
            try {
                // Only the three packet classes are retried under the newer names; Packet and
                // player_minecraft keep whatever was resolved before the failure, and a second
                // failure is logged.
                Packet38EntityStatus = Class.forName(PackageName.concat(".PacketPlayOutEntityStatus"));
                Packet62NamedSoundEffect = Class.forName(PackageName.concat(".PacketPlayOutNamedSoundEffect"));
                Packet63WorldParticles = Class.forName(PackageName.concat(".PacketPlayOutWorldParticles"));
            } catch(ClassNotFoundException ex1) {
                Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex1);
            }
        } catch(NoSuchMethodException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    // Entity status packet for the firework's id, sent to players within 255 blocks, a wider
    // radius than the other methods use.
    public static void instantFirework(Firework f) {
        sendPacketNearby(constructPacket38(f.getEntityId(), (byte) 17), f.getLocation(), 255);
    }
    
    // Entity status packet for the entity's id, sent within the default 64 blocks; the status byte
    // is passed through unchanged.
    public static void entityHurt(Entity ent) {
        sendPacketNearby(constructPacket38(ent.getEntityId(), (byte) 2), ent.getLocation());
    }
    
    // Same as entityHurt, with a different status byte.
    public static void entityDeth(Entity ent) {
        sendPacketNearby(constructPacket38(ent.getEntityId(), (byte) 3), ent.getLocation());
    }
    
    // Particle packet built from l, v, speed and amount, sent to players within 64 blocks of l.
    public static void effect(Player p, Effect ef, Location l, Vector v, float speed, int amount) {
        Object packet = constructPacket63(ef.name, l, v, speed, amount);
        if(_DEBUG) sendPacketNearby(packet, l);   
    }
    
    // Uses speed 0.05 and 50 particles.
    public static void effect(Player p, Effect ef, Location l, Vector v) {
        Object packet = constructPacket63(ef.name, l, v, 0.05f, 50);
        if(_DEBUG) sendPacketNearby(packet, l);   
    }
    
    // Same delivery as effect; the packet is centred on l, not on the entity's own location.
    public static void effectEntity(Entity ent, Effect ef, Location l, Vector v, float speed, int amount) {
        Object packet = constructPacket63(ef.name, l, v, speed, amount);
        if(_DEBUG) sendPacketNearby(packet, l);
    }
    
    public static void effectEntity(Entity ent, Effect ef, Location l, Vector v) {
        Object packet = constructPacket63(ef.name, l, v, 0.05f, 50);
        if(_DEBUG) sendPacketNearby(packet, l);    
    }
    
    // Volume 1 and pitch 63, sent within 127 blocks.
    public static void soundEntity(Entity ent, String name, Location l) {
        Object packet = constructPacket62(name, l, 1, (byte) 63);
        if(_DEBUG) sendPacketNearby(packet, l, 127);     
    }
    
    // Uses the default 64-block radius; a negative pitch is raised to 0 while the packet is built.
    public static void soundEntity(Entity ent, String name, Location l, float volume, byte pitch) {
        Object packet = constructPacket62(name, l, volume, pitch);
        if(_DEBUG) sendPacketNearby(packet, l);  
    }

    private static void sendPacketNearby(Object packet, Location loc) {
       sendPacketNearby(packet, loc, 64);
    }
    
    // Checks each player in loc's world by straight-line distance, and a player exactly at the
    // radius still receives the packet. Players in other worlds are never considered.
    private static void sendPacketNearby(Object packet, Location loc, double distance) {
        for(Player p : loc.getWorld().getPlayers())
            if(p.getLocation().distance(loc) > distance)
                continue;
            else
                sendPacket(p, packet);
        
    }
    
    private static void sendPacket(Object packet, Entity e) {     
        if(e.getType() == EntityType.PLAYER)
            sendPacket((Player) e, packet);
       
        for(Entity ent : e.getNearbyEntities(64, 64, 64))
            if(ent.getType() == EntityType.PLAYER)
                sendPacket((Player) ent, packet);       
    }
    
    // Writes the sound name, position, volume and pitch into the packet. Coordinates are
    // multiplied by 8 and floored, so x = 10.3 gives 82 and x = -0.1 gives -1.
    private static Object constructPacket62(String soundName, Location l, float volume, byte pitch) {
        try {
            Object packet = Packet62NamedSoundEffect.getConstructor().newInstance();
            
            fieldSet(packet, "a", soundName);
            
            fieldSet(packet, "b", (int) Math.floor(l.getX() * 8d));
            fieldSet(packet, "c", (int) Math.floor(l.getY() * 8d));
            fieldSet(packet, "d", (int) Math.floor(l.getZ() * 8d));
            
            fieldSet(packet, "e", volume);
            
            // A byte ranges from -128 to 127, so after this the stored pitch lies between 0 and
            // 127.
            if(pitch < 0)
                pitch = 0;
            
            fieldSet(packet, "f", (int) pitch);
            
            return packet;
        } catch(InstantiationException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalAccessException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalArgumentException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(InvocationTargetException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(NoSuchMethodException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return null;
    }
    
    // Writes the effect name, the position and v as floats, then speed and amount; the doubles
    // from Location and Vector are narrowed to float.
    private static Object constructPacket63(String effectName, Location l, Vector v, float speed, int amount) {
        try {
            // getConstructor needs a public no-argument constructor; without one,
            // NoSuchMethodException is logged and null is returned.
            Object packet = Packet63WorldParticles.getConstructor().newInstance();
            
            fieldSet(packet, "a", effectName);
            
            fieldSet(packet, "b", (float) l.getX());
            fieldSet(packet, "c", (float) l.getY());
            fieldSet(packet, "d", (float) l.getZ());
            
            fieldSet(packet, "e", (float) v.getX());
            fieldSet(packet, "f", (float) v.getY());
            fieldSet(packet, "g", (float) v.getZ());
            
            fieldSet(packet, "h", speed);
            fieldSet(packet, "i", amount);
            
            return packet;
        } catch(InstantiationException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalAccessException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalArgumentException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(InvocationTargetException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(NoSuchMethodException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return null;
    }
    
    // Packet holding an entity id and a single status byte.
    private static Object constructPacket38(int id, byte data) {
        try {
            Object packet = Packet38EntityStatus.getConstructor().newInstance();
            
            fieldSet(packet, "a", id);
            fieldSet(packet, "b", data);
            
            return packet;
        } catch(InstantiationException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalAccessException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalArgumentException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(InvocationTargetException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(NoSuchMethodException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return null;
    }
    
    // Looks the field up among the class's own declared fields, not inherited ones, and opens it
    // for writing. A missing name or a value of the wrong type is logged, and the field keeps its
    // previous value while later fields are still set.
    private static void fieldSet(Object o, String name, Object value) {
        try {
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(o, value);
        } catch(IllegalArgumentException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalAccessException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(NoSuchFieldException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    // Calls getHandle on the player, reads the handle's public playerConnection field and invokes
    // that connection's declared sendPacket(Packet) method; these lookups are repeated on every
    // call.
    private static void sendPacket(Player p, Object packet) {
        try {
            Object playerConnection = player_minecraft.getReturnType().getField("playerConnection").get(player_minecraft.invoke(p));
            Method sendPacket = playerConnection.getClass().getDeclaredMethod("sendPacket", Packet);
            sendPacket.setAccessible(true);
            sendPacket.invoke(playerConnection, packet);
        } catch(InvocationTargetException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(NoSuchMethodException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(SecurityException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalArgumentException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(IllegalAccessException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        } catch(NoSuchFieldException ex) {
            Logger.getLogger(VisualEffects.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    // Particle names as written into the packet, resolved from text by fromName.
    public enum Effect {

        HUGEEXPLOSION("hugeexplosion"),
        LARGEEXPLODE("largeexplode"),
        FIREWORKSSPARK("fireworksSpark"),
        BUBBLE("bubble"),
        SUSPENDED("suspended"),
        DEPTHSUSPEND("depthsuspend"),
        TOWNAURA("townaura"),
        CRIT("crit"),
        MAGICCRIT("magicCrit"),
        SMOKE("smoke"),
        MOBSPELL("mobSpell"),
        MOBSPELLAMBIENT("mobSpellAmbient"),
        SPELL("spell"),
        INSTANTSPELL("instantSpell"),
        WITCHMAGIC("witchMagic"),
        NOTE("note"),
        PORTAL("portal"),
        ENCHANTMENTTABLE("enchantmenttable"),
        EXPLODE("explode"),
        FLAME("flame"),
        LAVA("lava"),
        FOOTSTEP("footstep"),
        SPLASH("splash"),
        LARGESMOKE("largesmoke"),
        CLOUD("cloud"),
        REDDUST("reddust"),
        SNOWBALLPOOF("snowballpoof"),
        DRIPWATER("dripWater"),
        DRIPLAVA("dripLava"),
        SNOWSHOVEL("snowshovel"),
        SLIME("slime"),
        HEART("heart"),
        ANGRYVILLAGER("angryVillager"),
        HAPPYVILLAGER("happyVillager");
        public final String name;

        Effect(String name) {
            this.name = name;
        }
        
        /**
         * Matches ignoring case, so "magiccrit" gives MAGICCRIT; an unknown name throws a
         * RuntimeException instead of returning null.
         */
        public static Effect fromName(String name) {
            for(Effect e : Effect.values())
                if(e.name.equalsIgnoreCase(name))
                    return e;    
            
            throw new RuntimeException("Wrong effect name!");
        }
    }
}
