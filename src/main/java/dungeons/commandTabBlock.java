/*
 * Supplies tab completions for the plugin's editing commands. onTabComplete drops empty arguments,
 * so args counts only the words already typed, then picks a helper by command label; each helper
 * returns a fixed or data-driven list chosen by how many words there are. For most commands the
 * first word is a dungeon name and the second a boss or pack, and boss, pack and attack lists come
 * from the sender's own dungeon configuration through the plugin. The returned lists are not
 * filtered by the partial word being typed.
 */
package dungeons;

import dungeons.attack.AttackType;
import dungeons.attack.BossAttack;
import dungeons.dungeon.Dungeon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;

public class commandTabBlock implements TabCompleter {

    /**
     * Source of the dungeon list and of each player's dungeon configuration.
     */
    private final LokiDungeons plugin;

    public commandTabBlock(LokiDungeons plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> result = new ArrayList<>();
        // While a new word is being started the last argument is empty; removing it makes
        // args.length equal the number of finished words. For example "/ldeb castle " arrives as
        // ["castle", ""] and becomes ["castle"], so boss names are offered.
        List<String> temp= new ArrayList<>();
        for (String s : args)
            if (s!=null&&!s.equals(""))temp.add(s);
        args = temp.toArray(new String[]{});
        // The label is reduced to its first word without slashes before matching.
        String cmd = command.getLabel().replaceAll("/", "").split(" ")[0];
        // With no words yet, every command but ldtc and ldtf gets the dungeon names. This early
        // return also guarantees args[0] exists in the helpers that read it unchecked.
        if (!cmd.equalsIgnoreCase("ldtc")&&!cmd.equalsIgnoreCase("ldtf")&&(args == null || args.length < 1)) {
            for(Dungeon d: plugin.dungeonList)
                result.add(d.name);
            return result;
        }
        
        if (cmd.equalsIgnoreCase("lded")) {
            return onDungeonsEditTabComplete(sender, command, args);
        } else if (cmd.equalsIgnoreCase("ldcm")) {
            return onCreatureEditTabComplete(sender, command, args);
        } else if (cmd.equalsIgnoreCase("ldep")) {
            return onPackEditTabComplete(sender, command, args);
        } else if (cmd.equalsIgnoreCase("ldeb")) {
            return onBossConfigTabComplete(sender, command, args);
        } else if (cmd.equalsIgnoreCase("ldea")) {
            return onBossAttackTabComplete(sender, command, args);
        } else if (cmd.equalsIgnoreCase("ldet")) {
            return onTextTabComplete(sender, command, args);
        } else if (cmd.equalsIgnoreCase("ldtc")){
            return onTechnicsTabComplete(sender,command,args);
        }
        
        // ldtf matches no branch and always gets an empty list.
        return result;
    }

    /**
     * Offers the dungeon sub-commands after the dungeon name; later words get nothing.
     */
    private List<String> onDungeonsEditTabComplete(CommandSender sender, Command command, String[] args) {
        List<String> result = new ArrayList<>();
        if (args.length == 1) {
            result.add("exit");
            result.add("enter");
            result.add("respawn");
            result.add("reset");
            result.add("limit");
            result.add("select");
        }else if (args.length == 2)
        {
            
        }
        return result;
    }

    /**
     * Word one is the dungeon, word two chooses boss or pack, and word three depends on that
     * choice.
     */
    private List<String> onCreatureEditTabComplete(CommandSender sender, Command command, String[] args) {
        List<String> result = new ArrayList<>();
        if (args.length == 1) {
            result.add("boss");
            result.add("pack");
        } else if (args.length == 2) {
            if (args[1].equalsIgnoreCase("pack")) {
                result.add("remove");
                // Only entity types that are alive are offered as mob types.
                for (EntityType type : EntityType.values())
                {
                    if (type!=null&&type.isAlive()) result.add(type.name());
                }
            }
        }else if (args.length == 3) {
            // After "pack remove", packs are listed by hashCode, the same identifier
            // onPackEditTabComplete offers; the sender is cast to Player because the configuration
            // is looked up per player.
            if (args[1].equalsIgnoreCase("pack")&&args[2].equalsIgnoreCase("remove")){
                Dungeon dungeon = plugin.getDungeon(args[0]);
                if (dungeon!=null)
                    for(Pack p: plugin.getDungeonConfig((Player) sender, dungeon).packes)
                        result.add(String.valueOf(p.hashCode()));
            }
            else if (args[1].equalsIgnoreCase("boss"))
            {
                for (EntityType type : EntityType.values())
                {
                    if (type!=null&&type.isAlive()) result.add(type.name());
                }
            }
        }
        return result;
    }

    /**
     * args[0] is the dungeon and args[1] the boss; with one word the sender's boss names are
     * listed.
     */
    private List<String> onBossConfigTabComplete(CommandSender sender, Command command, String[] args) {
        List<String> result = new ArrayList<>();
        Dungeon dungeon = plugin.getDungeon(args[0]);
        if (args.length == 1&&dungeon!=null) {
            for (Boss b : plugin.getDungeonConfig((Player) sender, dungeon).bosses)
            {
                result.add(b.boss_name);
            }
        }
        else
        {
            // The boss is matched by name ignoring case, taking the first match; it stays null
            // when the dungeon or boss is unknown, which leaves only the property list below.
            Boss currentBoss =null;
            if (dungeon!=null&&!plugin.getDungeonConfig((Player)sender, dungeon).bosses.isEmpty())
            for (Boss b : plugin.getDungeonConfig((Player)sender, dungeon).bosses)
                if (b.boss_name.equalsIgnoreCase(args[1])) { currentBoss=b; break; }
            if (args.length == 2) {
                result.add("positions");
                result.add("loot");
                result.add("equip");
                result.add("name");
                result.add("type");
                result.add("health");
                result.add("exp");
                result.add("armor");
                result.add("baby");
                result.add("rare");
                result.add("color");
                result.add("style");
                result.add("variant");
                result.add("remove");
                result.add("info");
            }else if (currentBoss!=null&&(args.length == 3||args.length==4)) {
                // The stored boss_type text is upper-cased to find its EntityType, which decides
                // the type-specific lists below.
                EntityType mobType= EntityType.valueOf(currentBoss.boss_type.toUpperCase());
                if (args[2].equalsIgnoreCase("loot")){
                    result.add("clear");
                }
                else if (args[2].equalsIgnoreCase("type"))
                {
                    for (EntityType type : EntityType.values())
                    {
                        if (type!=null&&type.isAlive()) result.add(type.name());
                    }
                }
                else if (args[2].equalsIgnoreCase("rare")||args[2].equalsIgnoreCase("baby"))
                {                  
                    // Slimes and magma cubes get no true/false suggestions for baby or rare.
                    if (mobType==EntityType.SLIME||mobType==EntityType.MAGMA_CUBE){
                        
                    }
                    else {
                        result.add("true");
                        result.add("false");
                    }
                }
                else if (args[2].equalsIgnoreCase("color")){
                    // color lists horse colours for horses, professions for villagers and ocelot
                    // types for ocelots, and nothing for other mobs.
                    if (mobType==EntityType.HORSE)
                    {
                        for (Horse.Color color: Horse.Color.values())
                            result.add(color.toString());
                    }
                    else if (mobType==EntityType.VILLAGER)
                    {
                        for (Villager.Profession profession: Villager.Profession.values())
                            result.add(profession.toString());
                    }
                    else if (mobType==EntityType.OCELOT)
                    {
                        for (Ocelot.Type type: Ocelot.Type.values())
                            result.add(type.toString());
                    }
                }
                else if (args[2].equalsIgnoreCase("variant"))
                {
                  if (mobType==EntityType.HORSE)
                    {
                        for (Horse.Variant variant: Horse.Variant.values())
                            result.add(variant.toString());
                    }
                }
                else if (args[2].equalsIgnoreCase("style"))
                {
                   if (mobType==EntityType.HORSE)
                    {
                        for (Horse.Style style: Horse.Style.values())
                            result.add(style.toString());
                    } 
                }
                else if (args[2].equalsIgnoreCase("armor"))
                {
                    for(Boss.ArmorType armor: Boss.ArmorType.values())
                        result.add(armor.name);
                }
                else if (args[2].equalsIgnoreCase("positions")){
                    // With four words, clear is offered only after death or checkpoint; with
                    // three, the five position kinds are listed. For example "/ldeb castle golem
                    // positions death " gives ["clear"].
                    if (args.length==4) {
                        if (args[3].equalsIgnoreCase("death")||args[3].equalsIgnoreCase("checkpoint"))
                        result.add("clear");
                    }
                    else
                    {
                        result.add("start");
                        result.add("init");
                        result.add("death");
                        result.add("chest");
                        result.add("checkpoint");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same dungeon and boss lookup as onBossConfigTabComplete.
     */
    private List<String> onBossAttackTabComplete(CommandSender sender, Command command, String[] args) {
        List<String> result = new ArrayList<>();
        Dungeon dungeon = plugin.getDungeon(args[0]);
        if (args.length == 1&&dungeon!=null) {
            for (Boss b : plugin.getDungeonConfig((Player) sender, dungeon).bosses)
            {
                result.add(b.boss_name);
            }
        }
        else
        {
            Boss currentBoss =null;
            if (dungeon!=null&&!plugin.getDungeonConfig((Player)sender, dungeon).bosses.isEmpty())
            for (Boss b : plugin.getDungeonConfig((Player)sender, dungeon).bosses)
                if (b.boss_name.equalsIgnoreCase(args[1])) { currentBoss=b; break; }
            if (args.length == 2) {
                result.add("new");
                result.add("remove");
                result.add("type");
                result.add("damage");
                result.add("amount");
                result.add("distance");
                result.add("period");
                result.add("shift");
                result.add("range");
                result.add("target");
                result.add("direction");
            } else if (currentBoss!=null&&args.length == 3&&!args[2].equalsIgnoreCase("new")) {
                // Attacks are chosen by position in the boss's attack list; with three attacks
                // this offers 0, 1 and 2. After "new" nothing is offered at this point.
                for(int i=0;i<currentBoss.attack.attacks.size();i++)
                {
                    result.add(String.valueOf(i));
                }
            } else if (args.length == 4) {
                if (args[2].equalsIgnoreCase("type")) {
                    result.addAll(Arrays.asList(AttackType.getInstance().getMethodsNames()));
                }else if (args[2].equalsIgnoreCase("target")) {
                    for(BossAttack.TargetType tg: BossAttack.TargetType.values())
                        result.add(tg.name);
                }else if (args[2].equalsIgnoreCase("direction")){
                    for(BossAttack.DirectionType tg: BossAttack.DirectionType.values())
                        result.add(tg.name);
                }
            }
        }
        return result;
    }
    /**
     * ldtc words are actions, not a dungeon name; reload and init are followed by a dungeon, and
     * tp by dungeons or world.
     */
    private List<String> onTechnicsTabComplete(CommandSender sender, Command command, String[] args)
    {
        List<String> result = new ArrayList<>();
        if (args==null||args.length<1)
        {
            result.add("attackreload");
            result.add("reload");
            result.add("save");
            result.add("load");
            result.add("init");
            result.add("tp");
        }else if (args.length==1&&(args[0].equalsIgnoreCase("reload")||args[0].equalsIgnoreCase("init"))){
                for(Dungeon d: plugin.dungeonList)
                    result.add(d.name);       
        } else if (args.length==1&&args[0].equalsIgnoreCase("tp")){
            result.add("dungeons");
            result.add("world");
        }
        return result;
    }
    
    /**
     * Boss names come first, then end, init or attack; after attack the boss's attack indices are
     * listed as in onBossAttackTabComplete.
     */
    private List<String> onTextTabComplete(CommandSender sender, Command command, String[] args) {
        List<String> result = new ArrayList<>();
        Dungeon dungeon = plugin.getDungeon(args[0]);
        if (args.length == 1&&dungeon!=null) {
            for (Boss b : plugin.getDungeonConfig((Player) sender, dungeon).bosses)
            {
                result.add(b.boss_name);
            }
        }
        else
        {
            Boss currentBoss =null;
            if (dungeon!=null&&!plugin.getDungeonConfig((Player)sender, dungeon).bosses.isEmpty())
            for (Boss b : plugin.getDungeonConfig((Player)sender, dungeon).bosses)
                if (b.boss_name.equalsIgnoreCase(args[1])) { currentBoss=b; break; }
            if (args.length == 2) {
                result.add("end");
                result.add("init");
                result.add("attack");
            } else if (currentBoss!=null&&args.length == 3&&args[2].equalsIgnoreCase("attack")) {
                for(int i=0;i<currentBoss.attack.attacks.size();i++){
                    result.add(String.valueOf(i));
                }
            } 
        }
        return result;
    }

    /**
     * After the dungeon, packs are identified by hashCode; the second word gets the pack
     * properties whatever pack was named.
     */
    private List<String> onPackEditTabComplete(CommandSender sender, Command command, String[] args) {
        List<String> result = new ArrayList<>();
        if (args.length == 1) {
            Dungeon dungeon = plugin.getDungeon(args[0]);
            if (dungeon!=null){
                for(Pack p: plugin.getDungeonConfig((Player) sender, dungeon).packes)
                    result.add(String.valueOf(p.hashCode()));
            }
        } else if (args.length == 2) {
            result.add("name");
            result.add("health");
            result.add("amount");
            result.add("equip");
        }
        return result;
    }
}
