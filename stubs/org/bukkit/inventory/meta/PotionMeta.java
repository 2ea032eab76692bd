// Stand-in for the Minecraft server's Bukkit API (no registry serves it): only what LokiDungeons and the host use.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionMeta extends ItemMeta {
    private PotionEffectType main;
    private final List<PotionEffect> effects = new ArrayList<>();

    public boolean setMainEffect(PotionEffectType type) {
        main = type;
        return true;
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) { return effects.add(effect); }
}
