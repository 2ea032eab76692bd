// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL }

    private final Type type;
    private final List<Color> colors;

    private FireworkEffect(Type type, List<Color> colors) { this.type = type; this.colors = colors; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();

        public Builder with(Type t) { type = t; return this; }

        public Builder withColor(Color c) { colors.add(c); return this; }

        public FireworkEffect build() { return new FireworkEffect(type, colors); }
    }
}
