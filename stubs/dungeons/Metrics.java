// Stand-in for the plug-in metrics library that onEnable starts: its statistics server can't be had, so it sends nothing.
package dungeons;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

    public Metrics(Plugin plugin) throws IOException {
    }

    public boolean start() {
        return false;
    }
}
