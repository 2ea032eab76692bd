// Stand-in for the Minecraft server's internals (no registry serves them): what the host and VisualEffects's reflection need.
package org.bukkit.craftbukkit.V;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: a stand-in server in the working folder with the plug-in loaded. Each line of
 * standard input is "NAME /command words" (run as player NAME, an operator made on first use),
 * "tick N" or "stop"; the end of input stops too.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        CraftServer server = new CraftServer(true);
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split(" ", 2);
            if (words.length < 2) continue;
            if (words[0].equals("tick")) server.tick(Integer.parseInt(words[1].trim()));
            else server.dispatch(server.getPlayer(words[0]), words[1]);
        }
        server.stop();
    }
}
