// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

/** a: the particle, b c d: the position, e f g: the spread, h: the speed, i: the amount. */
public class PacketPlayOutWorldParticles extends Packet {
    public String a;
    public float b, c, d, e, f, g, h;
    public int i;
}
