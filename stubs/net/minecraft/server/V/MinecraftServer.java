// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package net.minecraft.server.V;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    public PlayerList getPlayerList() { return playerList; }
}
