// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable task;
    final long period;
    long due;

    BukkitTask(int id, Plugin owner, Runnable task, long due, long period) {
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public int getTaskId() { return id; }
}
