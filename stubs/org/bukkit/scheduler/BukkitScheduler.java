// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Tasks by id, run on the ticks the host advances; a delay under one tick means the next tick. */
public class BukkitScheduler {
    private final Map<Integer, BukkitTask> tasks = new TreeMap<>();
    private int nextId = 1;
    private long now;

    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) {
        BukkitTask t = new BukkitTask(nextId++, p, r, now + Math.max(1, delay), period);
        tasks.put(t.id, t);
        return t;
    }

    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return runTaskTimer(p, r, delay, -1); }

    public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return runTaskLater(p, r, delay).getTaskId(); }

    public int scheduleSyncDelayedTask(Plugin p, Runnable r) { return scheduleSyncDelayedTask(p, r, 0); }

    public int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return runTaskTimer(p, r, delay, period).getTaskId(); }

    public void cancelTask(int id) { tasks.remove(id); }

    public void cancelTasks(Plugin p) { tasks.values().removeIf(t -> t.owner == p); }

    public boolean isQueued(int id) { return tasks.containsKey(id); }

    /** One tick: every task that is due runs, in the order of its id. */
    public void tick() {
        now++;
        for (BukkitTask t : new ArrayList<>(tasks.values())) {
            if (!tasks.containsKey(t.id) || t.due > now) continue;
            if (t.period < 0) tasks.remove(t.id);
            else t.due = now + Math.max(1, t.period);
            try {
                t.task.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " generated an exception", e);
            }
        }
    }
}
