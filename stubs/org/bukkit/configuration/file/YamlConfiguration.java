// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to a YAML file by SnakeYAML; item stacks are maps marked "==". */
public class YamlConfiguration extends FileConfiguration {

    /** A missing or empty file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile())
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Object data = new Yaml().load(r);
                if (data instanceof Map) fill(config, (Map<?, ?>) data);
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        return config;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet())
            if (e.getValue() instanceof Map && !((Map<?, ?>) e.getValue()).containsKey("=="))
                fill(section.createSection(String.valueOf(e.getKey())), (Map<?, ?>) e.getValue());
            else
                section.set(String.valueOf(e.getKey()), read(e.getValue()));
    }

    @SuppressWarnings("unchecked")
    private static Object read(Object o) {
        // Every map that reaches this line becomes an item stack, whatever its "==" names, and so
        // does a plain map inside a list; Bukkit picks the class that the "==" value names and
        // keeps other maps as maps.
        if (o instanceof Map) return ItemStack.deserialize((Map<String, Object>) o);
        if (!(o instanceof List)) return o;
        List<Object> list = new ArrayList<>();
        for (Object e : (List<?>) o) list.add(read(e));
        return list;
    }

    private static Object write(Object o) {
        if (o instanceof ItemStack) return ((ItemStack) o).serialize();
        if (o instanceof ConfigurationSection) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((ConfigurationSection) o).getValues(false).entrySet()) map.put(e.getKey(), write(e.getValue()));
            return map;
        }
        if (!(o instanceof List)) return o;
        List<Object> list = new ArrayList<>();
        for (Object e : (List<?>) o) list.add(write(e));
        return list;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // This stub makes no parent folders, unlike Bukkit, which creates them before writing.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(write(this), w);
        }
    }
}
