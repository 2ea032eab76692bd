// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private int id = -1;

    public BukkitTask runTaskTimer(Plugin p, long delay, long period) {
        BukkitTask t = Bukkit.getScheduler().runTaskTimer(p, this, delay, period);
        id = t.getTaskId();
        return t;
    }

    public void cancel() { Bukkit.getScheduler().cancelTask(id); }
}
