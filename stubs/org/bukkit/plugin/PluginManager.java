// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Dispatches an event to every handler whose parameter type it is an instance of, LOWEST to MONITOR. */
public class PluginManager {
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                handlers.add(new Object[] {listener, m, plugin});
            }
    }

    public void callEvent(Event event) {
        List<Object[]> matching = new ArrayList<>();
        for (Object[] h : handlers)
            if (((Method) h[1]).getParameterTypes()[0].isInstance(event)) matching.add(h);
        matching.sort(Comparator.comparing(h -> ((Method) h[1]).getAnnotation(EventHandler.class).priority()));
        for (Object[] h : matching)
            try {
                ((Method) h[1]).invoke(h[0], event);
            } catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + ((Method) h[1]).getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
    }

    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }

    /** onDisable runs; the plug-in's handlers and tasks go. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(h -> h[2] == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    /** A permission's default from plugin.yml: true, false, op or not op. */
    public void setPermissionDefault(String permission, String value) { permissionDefaults.put(permission.toLowerCase(), value); }

    public String getPermissionDefault(String permission) { return permissionDefaults.get(permission.toLowerCase()); }
}
