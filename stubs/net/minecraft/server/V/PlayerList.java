// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.V.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PlayerList {
    /** Sends to the players of the server's world number dimension within distance of x y z. */
    public void sendPacketNearby(double x, double y, double z, double distance, int dimension, Packet packet) {
        for (Player p : Bukkit.getServer().getWorlds().get(dimension).getPlayers())
            if (Math.pow(p.getLocation().getX() - x, 2) + Math.pow(p.getLocation().getY() - y, 2) + Math.pow(p.getLocation().getZ() - z, 2) <= distance * distance)
                ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
    }
}
