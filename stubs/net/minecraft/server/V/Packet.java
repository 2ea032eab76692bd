// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

public abstract class Packet {
}
