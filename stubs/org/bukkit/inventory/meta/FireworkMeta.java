// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    private final List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void clearEffects() { effects.clear(); }

    public void addEffect(FireworkEffect effect) { effects.add(effect); }

    public void setPower(int power) { this.power = power; }
}
