// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

/** a: the sound, b c d: the position times 8, e: the volume, f: the pitch. */
public class PacketPlayOutNamedSoundEffect extends Packet {
    public String a;
    public int b, c, d;
    public float e;
    public int f;
}
