// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

/** a: the entity id, b: the status (2 hurt, 3 death, 17 firework burst). */
public class PacketPlayOutEntityStatus extends Packet {
    public int a;
    public byte b;
}
