// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.inventory.ItemStack;

/** Named values and sections in insertion order; a path's parts are separated by dots. */
public class ConfigurationSection {
    private final String name;
    private final Map<String, Object> map = new LinkedHashMap<>();

    public ConfigurationSection(String name) { this.name = name; }

    public String getName() { return name; }

    /** The section that holds the path's last part, or null where one on the way is missing. */
    private ConfigurationSection parent(String path, boolean create) {
        ConfigurationSection s = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1 && s != null; i++) {
            Object o = s.map.get(parts[i]);
            if (!(o instanceof ConfigurationSection) && create) s.map.put(parts[i], o = new ConfigurationSection(parts[i]));
            s = o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
        }
        return s;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('.') + 1); }

    public Object get(String path) {
        ConfigurationSection s = parent(path, false);
        return s == null ? null : s.map.get(last(path));
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        ConfigurationSection s = parent(path, value != null);
        if (s == null) return;
        if (value == null) s.map.remove(last(path));
        else s.map.put(last(path), value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection s = new ConfigurationSection(last(path));
        set(path, s);
        return s;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object o = get(path);
        return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public boolean isSet(String path) { return get(path) != null; }

    public boolean isInt(String path) { return get(path) instanceof Integer; }

    public boolean isString(String path) { return get(path) instanceof String; }

    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }

    public int getInt(String path) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public String getString(String path) {
        Object o = get(path);
        return o == null ? null : o.toString();
    }

    public ItemStack getItemStack(String path) {
        Object o = get(path);
        return o instanceof ItemStack ? (ItemStack) o : null;
    }

    public List<?> getList(String path) {
        Object o = get(path);
        return o instanceof List ? (List<?>) o : null;
    }

    /** The direct keys; the plug-in asks for no deeper ones. */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    /** The direct values; the plug-in asks for no deeper ones. */
    public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(map); }
}
