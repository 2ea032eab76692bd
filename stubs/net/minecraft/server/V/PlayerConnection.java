// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

import java.util.ArrayList;
import java.util.List;

/** A player's connection keeps the packets it was sent, so that a run can see them. */
public class PlayerConnection {
    public final List<Packet> sent = new ArrayList<>();

    public void sendPacket(Packet packet) { sent.add(packet); }
}
