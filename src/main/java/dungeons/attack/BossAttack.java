package dungeons.attack;

import dungeons.Boss;
import dungeons.BossEntity;
import dungeons.LokiDungeons;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Boss attack setup, contains all attacks that boss can deal.<br>
 *
 * It can be created empty or loaded from configuration files.
 *
 */
public class BossAttack {

    /**
     * Periodical runnable that starts player attack for all attacks from
     * {@link BossAttack#attacks}.
     */
    private BukkitRunnable runnable;
    /**
     * Boss that has this attack.
     */
    private final Boss boss;
    /**
     * All attacks that boss should deal.
     */
    public final List<Attack> attacks;
    /**
     * Minimal period of attacking.
     */
    private int minPeriod;
    /**
     * Is entity attacking.
     */
    protected boolean isAttack;
    /**
     * Creates new base {@link BossAttack} for a new boss.
     *
     * @param b is a boss that has this attack
     */
    public BossAttack(Boss b) {
        // Placeholder tick period; startAttack replaces it with the greatest common divisor of the
        // attack periods.
        boss = b;
        attacks = new ArrayList<>();
        minPeriod = 20;
        isAttack = false;
    }

    /**
     * Loads {@link BossAttack} from configuration file.
     *
     * @param cs is the section holding one subsection per attack
     * @param b is a boss that has this attack
     */
    public BossAttack(ConfigurationSection cs, Boss b) {
        attacks = new ArrayList<>();
        this.boss = b;
        // Only direct children are read, and only those that are sections become attacks; plain
        // values at this level are skipped.
        for (String s : cs.getValues(false).keySet()) {
            if (cs.isConfigurationSection(s)) {
                ConfigurationSection cs1 = cs.getConfigurationSection(s);
                attacks.add(new Attack(cs1, b.parent.getParent().name, b.boss_name));
            }
        }
        isAttack = false;
    }

    /**
     * Starting timers that will call attacks.
     *
     * @param b is the boss entity that attacks
     */
    public void startAttack(final BossEntity b) {
        // A second call while a timer exists does nothing, so the counters are not recomputed
        // until stopAttack clears the runnable. Without attacks no timer is made.
        if (runnable != null || attacks.isEmpty()) {
            return;
        }
        runnable = new BukkitRunnable() {
            @Override
            public void run() {
                for (final Attack a : attacks) {
                    // Each run counts an attack down by one and fires it on the run where the
                    // counter is already zero, so an attack fires once every maxSleep + 1 runs,
                    // that is once every period.
                    if (a.sleep == 0) {
                        // A positive shift delays the hit by that many ticks through a one-shot
                        // task, while the counter below is reloaded at once.
                        if (a.getShift() > 0) {
                            Bukkit.getScheduler().runTaskLater(LokiDungeons.getInstance(), new Runnable() {
                                @Override
                                public void run() {
                                    a.attack(b);
                                }
                            }, a.getShift());
                        } else {
                            a.attack(b);
                        }
                        a.sleep = a.maxSleep;
                    } else {
                        a.sleep--;
                    }
                }
            }
        };
        int[] array = new int[attacks.size()];
        for (int i = 0; i < attacks.size(); i++) {
            array[i] = attacks.get(i).getPeriod();
        }
        // Periods 40 and 60 give a timer period of 20 ticks.
        minPeriod = gcd(array);
        for (Attack a : attacks) {
            // Exact division, because minPeriod divides every period: 60 / 20 = 3 runs, so 2 runs
            // without a hit between two hits.
            a.maxSleep = a.getPeriod() / minPeriod - 1;
            a.sleep = a.maxSleep;
        }
        // The first run comes minPeriod ticks after starting, then repeats every minPeriod ticks.
        runnable.runTaskTimer(LokiDungeons.getInstance(), minPeriod, minPeriod);
        isAttack = true;
    }

    /**
     * Stops entity attacking and cancels the timers.
     */
    public void stopAttack() {
        // Cleared even when no timer is running. Nulling the runnable lets a later startAttack
        // build a new timer.
        isAttack = false;
        if (runnable == null) {
            return;
        }
        runnable.cancel();
        runnable = null;
    }

    /**
     * Calculates the Greatest common divisor for an array of numbers.
     *
     * @param array is an array of numbers
     * @return the Greatest common divisor.
     */
    public int gcd(int[] array) {
        // A single period is returned as is, even if it is zero.
        if (array.length == 1) {
            return array[0];
        }
        int divisor = array[0];
        for (int i = 1; i < array.length; i++) {
            if (divisor != array[i]) {
                divisor = gcd(divisor, array[i]);
                // No common divisor can be smaller than 1, so the scan stops early.
                if (divisor == 1) {
                    return 1;
                }
            }
        }
        return divisor;
    }

    /**
     * Calculates the Greatest common divisor for two numbers.
     *
     * @param a is a first number.
     * @param b is a second number.
     * @return the Greatest common divisor.
     */
    int gcd(int a, int b) {
        // Scans down from the smaller value. If that value is 0 or negative, the loop never runs
        // and 1 is returned.
        for (int i = Math.min(a, b); i > 0; i--) {
            if (a % i == 0 && b % i == 0) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Creates and adds new {@link Attack} to attack list.
     *
     * @return attack id
     */
    public int newAttack() {
        // The returned index is also the key this attack gets in save.
        attacks.add(new Attack(boss.parent.getParent().name, boss.boss_name));
        return attacks.size() - 1;
    }

    /**
     * {@link Attack} target types.
     */
    public static enum TargetType {

        DEFAULT(0, "DEFAULT"),
        NEAREST(1, "NEAREST"),
        RANDOM(2, "RANDOM"),
        ALL(3, "ALL");
        public final int target;
        public final String name;

        private TargetType(int value, String name) {
            this.target = value;
            this.name = name;
        }

        public static TargetType fromInt(int i) {
            for (TargetType type : values()) {
                if (type.target == i) {
                    return type;
                }
            }
            // Unknown numbers fall back to DEFAULT, while fromName returns null for unknown names.
            return TargetType.DEFAULT;
        }

        public static TargetType fromName(String name) {
            for (TargetType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * {@link Attack} direction types.
     */
    public static enum DirectionType {

        SIGHT(0, "SIGHT"),
        DOWNFALL(1, "DOWNFALL"),
        INSIDE(2, "INSIDE"),
        RANGE(3, "RANGE");
        public final int direction;
        public final String name;

        private DirectionType(int value, String name) {
            this.direction = value;
            this.name = name;
        }

        public static DirectionType fromInt(int i) {
            for (DirectionType type : values()) {
                if (type.direction == i) {
                    return type;
                }
            }
            // Unlike TargetType, an unknown number throws instead of falling back.
            throw new RuntimeException("Wrong direction type!");
        }

        public static DirectionType fromName(String name) {
            for (DirectionType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public void save(ConfigurationSection root) {
        // Attacks are written under "attack" with keys "0", "1", … in list order, replacing any
        // earlier section at that path.
        ConfigurationSection cs0 = root.createSection("attack");
        for (int i = 0; i < attacks.size(); i++) {
            ConfigurationSection cs1 = cs0.createSection(String.valueOf(i));
            attacks.get(i).save(cs1);
        }
    }

    public boolean isIsAttack() {
        return isAttack;
    }

    /**
     * Max range of attacking: the largest attack distance plus 10.
     */
    public int getMaxRange() {
        int maxRange = 0;
        for (Attack a : attacks) {
            maxRange = Math.max(maxRange, a.getDistance());
        }
        return maxRange + 10;
    }

    protected Boss getBoss() {
        return boss;
    }
}
