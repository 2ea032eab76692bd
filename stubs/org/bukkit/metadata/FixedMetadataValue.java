// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    public Plugin getOwningPlugin() { return owner; }

    @Override
    public int asInt() { return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value)); }

    @Override
    public String asString() { return String.valueOf(value); }
}
