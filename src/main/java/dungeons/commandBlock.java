/*
 * Handles the plugin's admin chat commands, letting a player build and tune dungeons in game.
 * onCommand strips the label to its first word and sends each of ten labels to its own handler;
 * each handler checks its argument count and looks up the named dungeon through the plugin before
 * it changes anything. Handlers work on the dungeon config the player has selected, read back
 * through plugin.getDungeonConfig, and place things at the corners held in plugin.players under
 * the player's lowercase name. Most handlers report a bad argument by returning false.
 */
package dungeons;

import dungeons.Boss.ArmorType;
import dungeons.LokiDungeons.SimulateAttack;
import dungeons.LokiDungeons.positions;
import dungeons.attack.Attack;
import dungeons.attack.AttackType;
import dungeons.attack.BossAttack.DirectionType;
import dungeons.attack.BossAttack.TargetType;
import dungeons.dungeon.Dungeon;
import dungeons.dungeon.DungeonConfig;
import dungeons.events.DungeonLoadEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class commandBlock implements CommandExecutor{
    /**
     * Shared plugin instance used by every handler: it holds the dungeon list, the per-player
     * selection map, the dungeon world name and the filler item used in equipment screens.
     */
    private final LokiDungeons plugin;
    
    public commandBlock(LokiDungeons instance){
        plugin = instance;
    }
    
    /**
     * Returning false makes Bukkit show the command's usage text, so every handler returns false
     * for a malformed argument list and true once the command was handled.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        // The label is cut down to its first word without any slash, so "/ldcd" and "ldcd" both
        // match the comparisons below.
        String cmd = command.getLabel().replaceAll("/", "").split(" ")[0];
        // Each handler casts the sender to Player and many read its name, world or metadata, so
        // console senders are turned away before any dispatch.
        if(!(sender instanceof Player)){
            sender.sendMessage("Only by player!");
            return true;
        }
        if(cmd.equalsIgnoreCase("ldcd")){
            return onCreateListCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("lded")){
            return onDungeonEditCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldcm")){
            return onCreatureEditCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldep")){
            return onPackEditCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldeb")){
            return onBossConfigCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldea")){ 
            return onBossAttackCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldrd")){ 
            return onRemoveDungeonCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldet")){
            return onTextCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldtc")){
            return onTechnicsCommand(sender, command, args);
        }else if(cmd.equalsIgnoreCase("ldtf")){
            return onTestCommand(sender, command, args);
        }
        // An unknown label falls through to false and shows usage.
        return false;
    }
    
    /**
     * With no arguments, lists every dungeon with the pack and boss counts of its base config (the
     * one passed null). With exactly a name and a reset time, creates a dungeon from the player's
     * selected area.
     */
    private boolean onCreateListCommand(CommandSender sender, Command command, String[] args){
        if(args == null || args.length < 1) {
            for(Dungeon d : plugin.dungeonList){
                // Reset time is divided by 20 to print seconds; a stored 1200 prints as "60s".
                sender.sendMessage("[LokiDungeons]: "+d.name+": in base config "+d.getDungeonConfig(null).packes.size()+" packs," +
                        " "+d.getDungeonConfig(null).bosses.size()+" bosses, reset time: "+(d.getResetTime()/20)+"s, " +"" +
                        "isLoaded: "+d.loaded+" isCompleated: "+d.compleated);
            }
            return true;
        }else if(args.length != 2){
            return false;
        }
        // The digits-only check stops parseInt from failing on text or a minus sign, so negative
        // reset times cannot be entered here.
        if(!args[1].matches("[\\d]+")){
            sender.sendMessage("[LokiDungeons]: Wrong reset time!");
            return false;
        }
        int rt = Integer.parseInt(args[1]);
        // The creator is passed as the lowercase player name, the same key used for
        // plugin.players, so createDungeon can find that player's selected area; false covers both
        // a taken name and a missing area.
        if(!plugin.createDungeon(((Player)(sender)).getName().toLowerCase(), args[0], rt)){
            sender.sendMessage("[LokiDungeons]: Error! Dungeon with same name already created or you haven't select area!");
            return false;
        }else{
            sender.sendMessage("[LokiDungeons]: Dungeon was created. You must configurate it.");
            return true;
        }
    }
    
    /**
     * Takes a dungeon name plus a subcommand: exit, enter or respawn set points from the player's
     * selection, while reset, limit and select read a value with two arguments or write it with
     * three.
     */
    private boolean onDungeonEditCommand(CommandSender sender, Command command, String[] args){
        if(args == null || !(args.length == 2 || args.length == 3)) return false;
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        // Only the two-argument form sets points; "enter 5" does not match here and falls to the
        // final else, returning false.
        if(args.length == 2 && (args[1].equalsIgnoreCase("exit") || args[1].equalsIgnoreCase("enter") || args[1].equalsIgnoreCase("respawn"))){
            Player p = (Player) sender;
            positions pos = plugin.players.get(p.getName().toLowerCase());
            // isFull means both corners of the selection are set; it is needed even for the point
            // commands, which read only corner 0.
            if(pos == null || !pos.isFull()){
                sender.sendMessage("[LokiDungeons]: You haven't select area!");
                return false;
            }
            // The world the player stands in decides the meaning: outside the dungeon world, enter
            // is a zone from both corners and exit and respawn are points; inside it, enter and
            // respawn are points and exit is a zone.
            if(!p.getWorld().getName().equalsIgnoreCase(plugin.world)){ //outworld
                if(args[1].equalsIgnoreCase("enter")){
                    // The world name is stored with the entry zone because it lies outside the
                    // dungeon world.
                    plugin.getDungeonConfig(p, d).setEntry(pos.getX0(), pos.getY0(), pos.getZ0(), pos.getX1(), pos.getY1(), pos.getZ1(), p.getWorld().getName());
                    sender.sendMessage("[LokiDungeons]: Entry zone successfuly created!");
                }else if(args[1].equalsIgnoreCase("exit")){
                    plugin.getDungeonConfig(p, d).setWExit(pos.getX0(), pos.getY0(), pos.getZ0(), p.getWorld().getName());
                    sender.sendMessage("[LokiDungeons]: Exit point successfuly created!");
                }else if(args[1].equalsIgnoreCase("respawn")){
                    plugin.getDungeonConfig(p, d).setRespawn(pos.getX0(), pos.getY0(), pos.getZ0(), p.getWorld().getName());
                    sender.sendMessage("[LokiDungeons]: Respawn point successfuly created!");
                }
            }else{                                //indungeon
                if(args[1].equalsIgnoreCase("enter")){
                    // Inside the dungeon world, points must fall within the dungeon's bounds as
                    // checked by in_this; only corner 0 is tested for the entry point.
                    if(!d.in_this(pos.getX0(), pos.getY0(), pos.getZ0())){
                        sender.sendMessage("[LokiDungeons]: Wrong position!");
                        return false;
                    }
                    plugin.getDungeonConfig(p, d).setEnter(pos.getX0(), pos.getY0(), pos.getZ0());
                    sender.sendMessage("[LokiDungeons]: Entry point successfuly created!");
                }else if(args[1].equalsIgnoreCase("exit")){
                    // Both corners of the exit zone must lie inside the dungeon, so a zone that
                    // crosses the dungeon boundary is refused.
                    if(!d.in_this(pos.getX0(), pos.getY0(), pos.getZ0()) || !d.in_this(pos.getX1(), pos.getY1(), pos.getZ1())){
                        sender.sendMessage("[LokiDungeons]: Wrong position!");
                        return false;
                    }
                    plugin.getDungeonConfig(p, d).setExit(pos.getX0(), pos.getY0(), pos.getZ0(), pos.getX1(), pos.getY1(), pos.getZ1());
                    sender.sendMessage("[LokiDungeons]: Exit zone successfuly created!");
                }else if(args[1].equalsIgnoreCase("respawn")){
                    if(!d.in_this(pos.getX0(), pos.getY0(), pos.getZ0())){
                        sender.sendMessage("[LokiDungeons]: Wrong position!");
                        return false;
                    }
                    // Unlike setEnter, setRespawn always gets a world name, here the dungeon world
                    // the player is in.
                    plugin.getDungeonConfig(p, d).setRespawn(pos.getX0(), pos.getY0(), pos.getZ0(), p.getWorld().getName());
                    sender.sendMessage("[LokiDungeons]: Respawn point successfuly created!");
                }
            }
            return true;
        }else if(args[1].equalsIgnoreCase("reset")){
            if(args.length == 2){
                // Reset time is kept in ticks and shown divided by 20; 600 ticks prints as 30s.
                sender.sendMessage("[LokiDungeons]: "+d.name+" reset time: "+(d.getResetTime()/20)+"s");
                return true;
            }else{
                if(!args[2].matches("[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: Wrong reset time!");
                    return false;
                }
                int time = Integer.parseInt(args[2]);
                // The value typed is taken as ticks, as the message shows: entering 1200 reports
                // 60 seconds, and values under 20 report 0 seconds.
                d.setResetTime(time);
                sender.sendMessage("[LokiDungeons]: "+d.name+" reset time value is set to "+String.valueOf(time/20)+" seconds.");
                return true;
            }
        }else if(args[1].equalsIgnoreCase("limit")){
            if(args.length == 2){
                sender.sendMessage("[LokiDungeons]: "+d.name+" limit of players: "+String.valueOf(d.getLimit()));
                return true;
            }else{
                if(!args[2].matches("[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: Wrong value!");
                    return false;
                }
                int limit = Integer.parseInt(args[2]);
                // The limit must be digits only, so 0 passes; what a zero limit means is left to
                // Dungeon.
                d.setLimit(limit);
                sender.sendMessage("[LokiDungeons]: "+d.name+" limit of players is set to "+String.valueOf(limit)+".");
                return true;
            }
        }else if(args[1].equalsIgnoreCase("select")){
            Player p = ((Player)(sender));
            if(args.length == 2){
                // Removing the "lokidungeons.config" metadata is what this command reports as
                // selecting the main configuration.
                p.removeMetadata("lokidungeons.config", plugin);
                sender.sendMessage("[LokiDungeons]: Dungeon "+d.name+" has these names configurations: "+d.getDungeonConfigNames()+".");
                sender.sendMessage("[LokiDungeons]: Main dungeon configuration is selected.");
                return true;
            }else{
                // An unknown config name is created but not selected; the player must run select
                // with that name again before later edits go to it.
                if(!d.isDungeonConfig(args[2])){
                    sender.sendMessage("[LokiDungeons]: Dungeon "+d.name+" has only these names configurations: "+d.getDungeonConfigNames()+", creating new config.");
                    if(!d.createDungeon(args[2])){
                        sender.sendMessage("[LokiDungeons]: Dungeon configuration create failed.");
                    }
                }else{
                    // The name is stored lowercase, so a later select in any case refers to the
                    // same config.
                    p.setMetadata("lokidungeons.config", new FixedMetadataValue(plugin, args[2].toLowerCase()));
                    sender.sendMessage("[LokiDungeons]: Dungeon configuration is selected.");
                }
                return true;
            }
        }else{
            return false;
        }
    }
    
    /**
     * Manages bosses and mob packs of the selected config. Forms: "<dungeon> boss" lists bosses,
     * "<dungeon> boss <name> <type> <health>" adds one, "<dungeon> pack" lists packs, "<dungeon>
     * pack remove <id>" deletes one and "<dungeon> pack <mobtype> <amount>" adds one.
     */
    private boolean onCreatureEditCommand(CommandSender sender, Command command, String[] args){
        // Checking the length first means args[1] below always exists; lengths 2, 4 and 5 are the
        // only forms either branch uses.
        if(args == null || !(args.length == 2 || args.length == 4 || args.length == 5)) return false;
        if(!"boss".equalsIgnoreCase(args[1]) && !"pack".equalsIgnoreCase(args[1])){
            return false;
        }
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        // All edits below go to the config the player has selected, not always the base config.
        DungeonConfig dc = plugin.getDungeonConfig((Player) sender, d);
        if("boss".equalsIgnoreCase(args[1])){
            if(args.length == 2){
                if(dc.bosses.isEmpty()){
                    sender.sendMessage("[LokiDungeons]: There is not any bosses.");
                    return true;
                }else{
                    sender.sendMessage("[LokiDungeons]: There is "+dc.bosses.size()+" bosses.");
                    for(Boss b : dc.bosses){
                        sender.sendMessage("[LokiDungeons]: "+b.boss_name+" "+b.boss_type+", "+b.boss_health+" health and his loot: "+b.boss_loot);
                        // Each boss is printed over several lines: type, health, loot, then the
                        // spawn, init, death and chest coordinates, then its defeated and spawned
                        // flags.
                        sender.sendMessage("[LokiDungeons]: spawn X/Y/Z: "+b.boss_spawn.x+"/"+b.boss_spawn.y+"/"+b.boss_spawn.z+" init block X/Y/Z: "+b.init.x+"/"+b.init.y+"/"+b.init.z);
                        sender.sendMessage("[LokiDungeons]: death block X/Y/Z: "+b.death.x+"/"+b.death.y+"/"+b.death.z+" chest block X/Y/Z: "+b.chest.x+"/"+b.chest.y+"/"+b.chest.z);
                        if(b.defeated)
                            sender.sendMessage("[LokiDungeons]: "+ChatColor.RED+"Was defeated.");
                        else
                            sender.sendMessage("[LokiDungeons]: "+ChatColor.GREEN+"Is alive.");
                        if(b.spawned)
                            sender.sendMessage("[LokiDungeons]: "+ChatColor.RED+"Already spawned.");
                        else
                            sender.sendMessage("[LokiDungeons]: "+ChatColor.GREEN+"Isn't spawned.");
                        
                    }
                }
            }else if(args.length == 5){
                positions pos = plugin.players.get(sender.getName().toLowerCase());
                // The boss spawn comes from corner 0 of the selection, but both corners must be
                // set.
                if(pos == null || !pos.isFull()){
                    sender.sendMessage("[LokiDungeons]: You hadn't select area!");
                    return false;
                }
                // EntityType.fromName returns null for an unknown name, which is the only type
                // check done before the name is stored as text.
                if(EntityType.fromName(args[3]) == null){
                    sender.sendMessage("[LokiDungeons]: Wrong boss type!");
                    return false;
                }
                int health = 0;
                // Digits only, then a floor of 1; for example "0" passes the pattern but is
                // refused as too low.
                if(!args[4].matches("[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: Wrong boss health!");
                    return false;
                }else{
                    health = Integer.parseInt(args[4]);
                    if(health < 1){
                        sender.sendMessage("[LokiDungeons]: Too low health!");
                        return false;
                    }
                }
                // The new boss is placed at selection corner 0 and keeps a link to its config.
                dc.bosses.add(new Boss(args[2], args[3], health, pos.getX0(), pos.getY0(), pos.getZ0(), dc));
                sender.sendMessage("[LokiDungeons]: Boss compleatly added.");
            }else{
                return false;
            }
        }else{
            if(args.length == 2){
                if(!dc.packes.isEmpty()){
                    sender.sendMessage("[LokiDungeons]: There is "+dc.packes.size()+" packes.");
                    for(Pack p : dc.packes){
                        // The UID printed is the pack's hashCode; it is the id the remove, ldep
                        // and equip commands expect.
                        sender.sendMessage("[LokiDungeons]: UID:"+p.hashCode()+" "+p.packType+"*"+p.getAmount()+", " +
                                "X:"+p.pack_x+", Y:"+p.pack_y+", Z:"+p.pack_z);
                    }
                }else{
                    sender.sendMessage("[LokiDungeons]: There is not any packs.");
                }
            }else{
                // A five-argument pack command has no meaning; all pack forms beyond listing use
                // exactly four arguments.
                if(args.length != 4) return false;
                if(args[2].equalsIgnoreCase("remove")){
                    if(dc.packes.isEmpty()){
                        sender.sendMessage("[LokiDungeons]: There is not any packs.");
                        return false;
                    }
                    // The optional minus sign is allowed because a hashCode id can be negative,
                    // such as -12345.
                    if(!args[3].matches("(-)?[\\d]+")){
                        sender.sendMessage("[LokiDungeons]: Wrong id format!");
                        return false;
                    }
                    int id = Integer.parseInt(args[3]);
                    for(Pack p : dc.packes){
                        // The method returns straight after removing, so the loop never continues
                        // over the changed list.
                        if(p.hashCode() == id){
                            dc.packes.remove(p);
                            sender.sendMessage("[LokiDungeons]: Pack compleatly removed!");
                            return true;
                        }
                    }
                    sender.sendMessage("[LokiDungeons]: Can't find pack with same ID!");
                    return false;
                }
                positions pos = plugin.players.get(sender.getName().toLowerCase());
                if(pos == null || !pos.isFull()){
                    sender.sendMessage("[LokiDungeons]: You hadn't select area!");
                    return false;
                }
                if(EntityType.fromName(args[2]) == null){
                    sender.sendMessage("[LokiDungeons]: Wrong mob type!");
                    return false;
                }
                int amount = 0;
                // Unlike the digit patterns elsewhere, parseInt here accepts a leading sign, so
                // "-3" is taken as the amount.
                try{
                    amount = Integer.parseInt(args[3]);
                }catch(Exception ex){
                    sender.sendMessage("[LokiDungeons]: Wrong amount number!");
                    return false;
                }
                
                // The pack is placed at selection corner 0.
                dc.packes.add(new Pack(args[2], amount, pos.getX0(), pos.getY0(), pos.getZ0(), plugin, dc));
                sender.sendMessage("[LokiDungeons]: Pack compleatly added!");
            }
        }
        return true;
    }
    
    /**
     * Copies selection corner 0 into a boss position and marks whether that position is required;
     * only corner 0 is read.
     */
    private void setLocation(SmallLocation target, positions pos, boolean flag){
        target.x = pos.getX0();
        target.y = pos.getY0();
        target.z = pos.getZ0();
        target.isNecessary = flag;
    }
    
    /**
     * The constant of type with exactly this name, or null when there is none.
     */
    private static <E extends Enum<E>> E enumOf(Class<E> type, String name){
        // Looping over the constants returns null for an unknown name, where Enum.valueOf would
        // throw instead.
        for(E e : type.getEnumConstants())
            if(e.name().equals(name)) return e;
        return null;
    }
    
    /**
     * Edits one boss, found by name without case, in the selected config: positions, loot,
     * equipment, armor, basic stats, entity extras, removal and an info dump. The third argument
     * picks the field and the fourth and fifth carry values.
     */
    private boolean onBossConfigCommand(CommandSender sender, Command command, String[] args){
        if(args == null || args.length < 3 || args.length > 5) return false;
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Can't find dungeon!");
            return false;
        }
        DungeonConfig dc = plugin.getDungeonConfig((Player) sender, d);
        Boss boss = null;
        // An empty boss list is reported on its own before the name search, which is why the two
        // failures print different messages.
        if(dc.bosses.isEmpty()){
            sender.sendMessage("[LokiDungeons]: There is not any bosses.");
            return false;
        }
        for(Boss b : dc.bosses){
            // The first boss whose name matches without case is taken; later bosses with the same
            // name are never reached.
            if(b.boss_name.equalsIgnoreCase(args[1])){
                boss = b;
                break;
            }
        }
        if(boss == null){
            sender.sendMessage("[LokiDungeons]: There is not boss with same name.");
            return false;
        }
        if(args[2].equalsIgnoreCase("positions") && (args.length == 4 || args.length == 5)){
            positions pos = plugin.players.get(sender.getName().toLowerCase());
            boolean clear = false;
            if(args.length == 5 && !(clear = args[4].equalsIgnoreCase("clear"))) return false;
            if(args.length == 5) clear = true;
            // isHalf only needs corner 0, since setLocation reads nothing else.
            if(pos == null || !pos.isHalf()){
                sender.sendMessage("[LokiDungeons]: You hadn't select position 0!");
                return false;
            }
            // start, init and chest are always stored as not required; with "clear" they fall to
            // the else and are refused.
            if(!clear && args[3].equalsIgnoreCase("start")){
                setLocation(boss.boss_spawn, pos, false);
            }else if(!clear && args[3].equalsIgnoreCase("init")){
                setLocation(boss.init, pos, false);
            }else if(args[3].equalsIgnoreCase("death")){
                // For death and checkpoint the required flag is the opposite of clear, so "death
                // clear" stores the corner but marks it not required.
                setLocation(boss.death, pos, !clear);
            }else if(!clear && args[3].equalsIgnoreCase("chest")){
                setLocation(boss.chest, pos, false);
            }else if(args[3].equalsIgnoreCase("checkpoint")){
                setLocation(boss.checkpoint, pos, !clear);
            }else{
                sender.sendMessage("[LokiDungeons]: Wrong command.");
                return false;
            }
            sender.sendMessage("[LokiDungeons]: Boss "+args[3]+" position had completely set.");
        }else if(args[2].equalsIgnoreCase("loot")){
            if(args.length == 3){
                Player p = ((Player)(sender));
                // A 27-slot chest view is opened holding the current loot; its title joins the
                // dungeon name, the letter "l" and the boss name.
                Inventory inv = plugin.getServer().createInventory(null, 27, d.name+" l "+boss.boss_name);
                inv.setContents(boss.boss_loot.toArray(new ItemStack[0]));
                p.openInventory(inv);
                return true;
            }else{
                if(args.length != 4){
                    sender.sendMessage("[LokiDungeons]: Wrong command.");
                    return false;
                }
                // The loot text is one or more groups of four numbers as "a:b-c:d;", for example
                // "1:2-3:4;5:6-7:8;"; a group without the ending semicolon does not match.
                if(args[3].matches("(([0-9]+)[:]([0-9]+)[-]([0-9]+)[:]([0-9]+)[;])+")){
                    boss.addLoots(args[3]);
                    sender.sendMessage("[LokiDungeons]: Loot compleatly added.");
                }else if(args[3].equalsIgnoreCase("clear")){
                    boss.boss_loot.clear();
                    sender.sendMessage("[LokiDungeons]: Loot cleared.");
                }else{
                    sender.sendMessage("[LokiDungeons]: Wrong loot.");
                    return false;
                }
            }
        }else if(args[2].equalsIgnoreCase("equip")){
            if(args.length != 3){
                sender.sendMessage("[LokiDungeons]: Wrong command.");
                return false;
            }
            Player p = ((Player)(sender));
            // The nine-slot view is filled with copies of the filler item first, then slots 0 to 3
            // and slot 5 get the boss's five equipment items, so slots 4, 6, 7 and 8 keep the
            // filler.
            Inventory inv = plugin.getServer().createInventory(null, 9, d.name+" a "+boss.boss_name);
            for(int i = 0; i < 9; i++)
                inv.setItem(i, plugin.stub.clone());
            inv.setItem(0, boss.boss_equip[0]);
            inv.setItem(1, boss.boss_equip[1]);
            inv.setItem(2, boss.boss_equip[2]);
            inv.setItem(3, boss.boss_equip[3]);
            inv.setItem(5, boss.boss_equip[4]);
            p.openInventory(inv);
        }else if(args[2].equalsIgnoreCase("armor")){
            if(args.length == 3){
                sender.sendMessage("[LokiDungeons]: Armor types list:");
                for(ArmorType at : ArmorType.values()) sender.sendMessage(at.name);
                return true;
            }
            if(args.length > 3){
                ArmorType at = ArmorType.fromName(args[3]);
                if(at == null){
                    sender.sendMessage("[LokiDungeons]: Wrong armor type!");
                    return false;
                }
                if(args.length == 4){
                    // A missing map key stands for 0, matching the set branch below, which deletes
                    // the key instead of storing 0.
                    if(boss.armor.containsKey(at))
                        sender.sendMessage("[LokiDungeons]: "+at.name+" armor value = "+boss.armor.get(at));
                    else
                        sender.sendMessage("[LokiDungeons]: "+at.name+" armor value = 0");
                    return true;
                }else if(args.length == 5){
                    if(!args[4].matches("(-)?[\\d]+")){
                        sender.sendMessage("[LokiDungeons]: Wrong armor value!");
                        return false;
                    }
                    // The value is clamped to -127..127 so the byte cast keeps it; 300 becomes 127
                    // and -500 becomes -127.
                    int value = Integer.parseInt(args[4]);
                    if(value > 127)
                        value = 127;
                    if(value < -127)
                        value = -127;
                    if(value != 0){
                        boss.armor.put(at, (byte)value);
                        sender.sendMessage("[LokiDungeons]: "+at.name+" armor value set to "+boss.armor.get(at));
                    }else{
                        boss.armor.remove(at);
                        sender.sendMessage("[LokiDungeons]: "+at.name+" armor value set to 0");
                    }
                    return true;
                }else
                    return false;
            }else
                return false;
        }else if((args[2].equalsIgnoreCase("name") || args[2].equalsIgnoreCase("type") || args[2].equalsIgnoreCase("health") || args[2].equalsIgnoreCase("exp")) && args.length == 4){
            // health starts as the current health and is reused as the parsed value for both
            // health and exp.
            int health = boss.boss_health;
            if(args[2].equalsIgnoreCase("name")){
                // The new name is checked against every boss, the edited one included.
                for(Boss b : dc.bosses){
                    if(b.boss_name.equalsIgnoreCase(args[3])){
                        sender.sendMessage("[LokiDungeons]: Boss with same name already exist.");
                        return false;
                    }
                }
                boss.boss_name = args[3];
            }else if(args[2].equalsIgnoreCase("type")){
                if(EntityType.fromName(args[3]) == null){
                    sender.sendMessage("[LokiDungeons]: Wrong boss type!");
                    return false;
                }
                boss.boss_type = args[3];
                sender.sendMessage("[LokiDungeons]: Boss type changed!");
            }else if(args[2].equalsIgnoreCase("health")){
                // The pattern allows a minus sign so that negative input reaches the "too low"
                // message rather than "wrong".
                if(!args[3].matches("(-)?[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: Wrong boss health!");
                    return false;
                }else{
                    health = Integer.parseInt(args[3]);
                    if(health < 1){
                        sender.sendMessage("[LokiDungeons]: Too low health!");
                        return false;
                    }
                }
                boss.boss_health = health;
            } else if(args[2].equalsIgnoreCase("exp")){
                // Experience must be digits only and at least 1.
                if(!args[3].matches("[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: Wrong boss experience!");
                    return false;
                }else{
                    health = Integer.parseInt(args[3]);
                    if(health < 1){
                        sender.sendMessage("[LokiDungeons]: Too low experience!");
                        return false;
                    }
                }
                boss.drop_exp = health;
            }else{
                return false;
            }
            sender.sendMessage("[LokiDungeons]: Boss "+args[2]+" succesfuly changed.");
        }else if((args[2].equalsIgnoreCase("rare") || args[2].equalsIgnoreCase("baby") || args[2].equalsIgnoreCase("color") || args[2].equalsIgnoreCase("variant") || args[2].equalsIgnoreCase("style")) && args.length == 4){
            // The entity extras below depend on the boss's current type, read again from its
            // stored name.
            EntityType et = EntityType.fromName(boss.boss_type);
            if(args[2].equalsIgnoreCase("rare")){
                switch(et){
                    case SLIME:
                    case MAGMA_CUBE:
                        if(!args[3].matches("[\\d]+")){
                            sender.sendMessage("[LokiDungeons]: Wrong size value!");
                            return false;
                        }
                        // Size is taken modulo 128 so it fits a byte; 200 becomes 72.
                        int size = Integer.parseInt(args[3]) % 128;
                        boss.boss_data.setSize((byte)size);
                        sender.sendMessage("[LokiDungeons]: Boss size set to "+boss.boss_data.getSize()+".");
                        break;
                    case ZOMBIE:
                    case SKELETON:
                    case CREEPER:
                    case WOLF:
                    case OCELOT:
                        // For these types the "rare" flag is a true/false switch; other words are
                        // refused.
                        if(args[3].equalsIgnoreCase("true"))
                            boss.boss_data.setType(true);
                        else if(args[3].equalsIgnoreCase("false"))
                            boss.boss_data.setType(false);
                        else{
                            sender.sendMessage("[LokiDungeons]: Wrong rare value!");
                            return false;
                        }
                        sender.sendMessage("[LokiDungeons]: Boss rare set to "+args[3]+".");
                        break;
                    default:
                        sender.sendMessage("[LokiDungeons]: Wrong boss entity type for rare/size.");
                        return false;
                }
            }else if(args[2].equalsIgnoreCase("baby")){
                switch(et){
                    case PIG:
                    case HORSE:
                    case ZOMBIE:
                    case OCELOT:
                    case WOLF:
                    case CHICKEN:
                    case COW:
                    case VILLAGER:
                    case MUSHROOM_COW:
                    case SHEEP:
                    case PIG_ZOMBIE:
                        // Only the types listed accept the baby flag; others reach the default and
                        // return false.
                        if(args[3].equalsIgnoreCase("true"))
                            boss.boss_data.setBaby(true);
                        else if(args[3].equalsIgnoreCase("false"))
                            boss.boss_data.setBaby(false);
                        else{
                            sender.sendMessage("[LokiDungeons]: Wrong baby value!");
                            return false;
                        }
                        sender.sendMessage("[LokiDungeons]: Baby value set to "+args[3]+".");
                        break;
                    default:
                        sender.sendMessage("[LokiDungeons]: Wrong boss entity type for being baby.");
                        return false;
                }
            }else if(args[2].equalsIgnoreCase("color")){
                switch(et){
                    case WOLF:
                    case SHEEP:
                        if(!args[3].matches("[\\d]+")){
                            sender.sendMessage("[LokiDungeons]: Wrong color value!");
                            return false;
                        }
                        // Sheep and wolf colours are taken modulo 16; 20 becomes 4.
                        byte color = (byte)(Integer.parseInt(args[3]) % 16);
                        boss.boss_data.setColor(color);
                        break;
                    case OCELOT:
                        // The exact constant name is needed, including case; any other name is null.
                        Ocelot.Type t = enumOf(Ocelot.Type.class, args[3]);
                        if(t == null){
                            sender.sendMessage("[LokiDungeons]: Wrong ocelot cat type!");
                            for(Ocelot.Type ot : Ocelot.Type.values()) sender.sendMessage(ot.toString());
                            return false;
                        }
                        // The loop finds the constant's position in values(), which equals its
                        // ordinal; that index is stored as the colour byte, so the third constant
                        // stores 2.
                        for(int i = 0; i < Ocelot.Type.values().length; i++)
                            if(Ocelot.Type.values()[i] == t){
                                boss.boss_data.setColor((byte)i);
                                sender.sendMessage("[LokiDungeons]: Ocelot cat type set to "+Ocelot.Type.values()[i].toString()+".");
                                return true;
                            }
                        break;
                    case VILLAGER:
                        // Villager profession is stored in the same colour byte, again as the
                        // constant's index.
                        Villager.Profession p = enumOf(Villager.Profession.class, args[3]);
                        if(p == null){
                            sender.sendMessage("[LokiDungeons]: Wrong villager profession!");
                            for(Villager.Profession vp : Villager.Profession.values()) sender.sendMessage(vp.toString());
                            return false;
                        }
                        for(int i = 0; i < Villager.Profession.values().length; i++)
                            if(Villager.Profession.values()[i] == p){
                                boss.boss_data.setColor((byte)i);
                                sender.sendMessage("[LokiDungeons]: Villager profession set to "+Villager.Profession.values()[i].toString()+".");
                                return true;
                            }
                        break;
                    case HORSE:
                        // Horse colour also goes in the colour byte, by index.
                        Horse.Color c = enumOf(Horse.Color.class, args[3]);
                        if(c == null){
                            sender.sendMessage("[LokiDungeons]: Wrong horse color!");
                            for(Horse.Color hc : Horse.Color.values()) sender.sendMessage(hc.toString());
                            return false;
                        }
                        for(int i = 0; i < Horse.Color.values().length; i++)
                            if(Horse.Color.values()[i] == c){
                                boss.boss_data.setColor((byte)i);
                                sender.sendMessage("[LokiDungeons]: Horse color set to "+Horse.Color.values()[i].toString()+".");
                                return true;
                            }
                        break;
                    default:
                        sender.sendMessage("[LokiDungeons]: Wrong boss entity type for color.");
                        return false;
                }
            }else if(args[2].equalsIgnoreCase("variant")){
                // Variant and style apply to horses only; every other type is refused.
                if(et != EntityType.HORSE){
                    sender.sendMessage("[LokiDungeons]: Only for horse!");
                    return false;
                }
                Horse.Variant v = enumOf(Horse.Variant.class, args[3]);
                if(v == null){
                    sender.sendMessage("[LokiDungeons]: Wrong horse variant!");
                    for(Horse.Variant hv : Horse.Variant.values()) sender.sendMessage(hv.toString());
                    return false;
                }
                for(int i = 0; i < Horse.Variant.values().length; i++)
                    if(Horse.Variant.values()[i] == v){
                        // The index is cast to byte and then short before storing as the horse
                        // variant.
                        boss.boss_data.setHorseVariant((short)(byte)i);
                        sender.sendMessage("[LokiDungeons]: Horse variant set to "+Horse.Variant.values()[i].toString()+".");
                        return true;
                    }
            }else if(args[2].equalsIgnoreCase("style")){
                if(et != EntityType.HORSE){
                    sender.sendMessage("[LokiDungeons]: Only for horse!");
                    return false;
                }
                Horse.Style s = enumOf(Horse.Style.class, args[3]);
                if(s == null){
                    sender.sendMessage("[LokiDungeons]: Wrong horse style!");
                    for(Horse.Style hs : Horse.Style.values()) sender.sendMessage(hs.toString());
                    return false;
                }
                for(int i = 0; i < Horse.Style.values().length; i++)
                    if(Horse.Style.values()[i] == s){
                        // The horse style is stored by index, as with variant.
                        boss.boss_data.setHorseStyle((short)(byte)i);
                        sender.sendMessage("[LokiDungeons]: Horse style set to "+Horse.Style.values()[i].toString()+".");
                        return true;
                    }
            }
        }else if(args[2].equalsIgnoreCase("remove") && args.length == 3){
            // Removal is by object identity in the config's list, so the found boss and no other
            // goes.
            dc.bosses.remove(boss);
            sender.sendMessage("[LokiDungeons]: Boss removes successful.");
        }else if(args[2].equalsIgnoreCase("info") && args.length == 3){
            ArrayList<String> msg = new ArrayList<>();
            // '&' in the boss name becomes the chat colour character for display only, and RESET
            // stops that colour from running into the rest of the line.
            msg.add("[LokiDungeons]: "+boss.boss_name.replace('&', ChatColor.COLOR_CHAR)+ChatColor.RESET+" is a "+boss.boss_type+".");
            msg.add("[LokiDungeons]: HP "+String.valueOf(boss.boss_health));
            msg.add("[LokiDungeons]: XP "+String.valueOf(boss.drop_exp));
            msg.add("[LokiDungeons]: Checkpoint "+boss.checkpoint.toString());
            msg.add("[LokiDungeons]: Spawn position "+boss.boss_spawn.toString());
            msg.add("[LokiDungeons]: Chest position "+boss.chest.toString());
            msg.add("[LokiDungeons]: Death position "+boss.death.toString());
            msg.add("[LokiDungeons]: Init position "+boss.init.toString());
            msg.add("[LokiDungeons]: "+boss.boss_data.toString());
            String[] sa = new String[msg.size()];
            sa = msg.toArray(sa);
            // An array is sent so each entry arrives as its own chat line.
            sender.sendMessage(sa);
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * Lists, creates, removes and edits a boss's attacks by list index. Forms: "<dungeon> <boss>"
     * lists, "... new" adds, "... <field> <id>" lists choices or removes, and "... <field> <id>
     * <value>" sets a value.
     */
    private boolean onBossAttackCommand(CommandSender sender, Command command, String[] args){
        if(args == null || args.length < 2 || args.length > 5) return false;
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Can't find dungeon!");
            return false;
        }
        Boss boss = null;
        // getDungeonConfig is called twice here; both calls use the same player and dungeon.
        if(plugin.getDungeonConfig((Player) sender, d).bosses.isEmpty()){
            sender.sendMessage("[LokiDungeons]: There is not any bosses.");
            return false;
        }
        for(Boss b : plugin.getDungeonConfig((Player) sender, d).bosses){
            if(b.boss_name.equalsIgnoreCase(args[1])){
                boss = b;
                break;
            }
        }
        if(boss == null){
            sender.sendMessage("[LokiDungeons]: There is not boss with same name.");
            return false;
        }
        if(args.length == 2){
            sender.sendMessage("[LokiDungeons]: Boss attacks list:");
            Attack a;
            // The index printed is the id the other subcommands take.
            for(int i = 0; i < boss.attack.attacks.size(); i++){
                a = boss.attack.attacks.get(i);
                sender.sendMessage("[LokiDungeons]: "+String.valueOf(i)+". "+a.getType().toString()+"*"+String.valueOf(a.getAmount())+" "+String.valueOf(a.getDamage())+"D every "+String.valueOf(a.getPeriod())+" ticks in range "+String.valueOf(a.getDistance())+" blocks.");
            }
            return true;
        }else if(args.length == 3 && args[2].equalsIgnoreCase("new")){
            // newAttack returns the new attack's index, which is read back at once to show its
            // defaults.
            int id = boss.attack.newAttack();
            Attack a = boss.attack.attacks.get(id);
            sender.sendMessage("[LokiDungeons]: "+String.valueOf(id)+". "+a.getType().toString()+"*"+String.valueOf(a.getAmount())+" "+String.valueOf(a.getDamage())+"D every "+String.valueOf(a.getPeriod())+" ticks in range "+String.valueOf(a.getDistance())+" blocks.");
            return true;
        }else if(args.length < 4 || !args[3].matches("[\\d]+") || Integer.parseInt(args[3]) >= boss.attack.attacks.size()){
            sender.sendMessage("[LokiDungeons]: Wrong id!");
            return false;
        }
        int id = Integer.parseInt(args[3]);
        if(args.length == 4){
            if(args[2].equalsIgnoreCase("type")){
                sender.sendMessage("[LokiDungeons]: Attack types list:");
                for(String at : AttackType.getInstance().getMethodsNames()) sender.sendMessage(at);
                return true;
            }else if(args[2].equalsIgnoreCase("remove")){
                // ArrayList.remove shifts later attacks down, so removing id 1 from three attacks
                // makes old id 2 into id 1.
                Attack a = boss.attack.attacks.remove(id);
                sender.sendMessage("[LokiDungeons]: Removed attack #"+String.valueOf(id)+" "+a.getType().toString()+"*"+String.valueOf(a.getAmount())+" "+String.valueOf(a.getDamage())+"D every "+String.valueOf(a.getPeriod())+" ticks in range "+String.valueOf(a.getDistance())+" blocks.");
                return true;
            }else if(args[2].equalsIgnoreCase("target")){
                sender.sendMessage("[LokiDungeons]: Traget types list:");
                for(TargetType tt : TargetType.values()) sender.sendMessage(tt.name);
                return true;
            }else if(args[2].equalsIgnoreCase("direction")){
                sender.sendMessage("[LokiDungeons]: Direction types list:");
                for(DirectionType dt : DirectionType.values()) sender.sendMessage(dt.name);
                return true;
            }
        }else if(args.length == 5){
            if(args[2].equalsIgnoreCase("type")){
                // Attack types are checked against AttackType's known method names, which are the
                // names "type <id>" lists.
                if(!AttackType.getInstance().containsMethod(args[4])){
                    sender.sendMessage("[LokiDungeons]: Wrong attack type.");
                    return false;
                }
                boss.attack.attacks.get(id).setType(args[4]);
                sender.sendMessage("[LokiDungeons]: Boss attack #"+String.valueOf(id)+" type set to "+args[4]+".");
            }else if(args[2].equalsIgnoreCase("target")){
                TargetType tt = TargetType.fromName(args[4]);
                if(tt == null){
                    sender.sendMessage("[LokiDungeons]: Wrong target type.");
                    return false;
                }
                boss.attack.attacks.get(id).setTarget(tt);
                sender.sendMessage("[LokiDungeons]: Boss attack #"+String.valueOf(id)+" target type set to "+tt.toString()+".");
            }else if(args[2].equalsIgnoreCase("direction")){
                DirectionType dt = DirectionType.fromName(args[4]);
                if(dt == null){
                    sender.sendMessage("[LokiDungeons]: Wrong direction type.");
                    return false;
                }
                boss.attack.attacks.get(id).setDirection(dt);
                sender.sendMessage("[LokiDungeons]: Boss attack #"+String.valueOf(id)+" direction set to "+dt.toString()+".");
            }else{
                // All numeric fields share one digits-only check, so none of them can be set
                // negative here.
                if(!args[4].matches("[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: Wrong value!");
                    return false;
                }
                int value = Integer.parseInt(args[4]);
                Attack a = boss.attack.attacks.get(id);
                if(args[2].equalsIgnoreCase("damage")){
                    a.setDamage(value);
                    sender.sendMessage("[LokiDungeons]: Boss attack damage set to "+String.valueOf(a.getDamage())+".");
                }else if(args[2].equalsIgnoreCase("period")){
                    a.setPeriod(value);
                    sender.sendMessage("[LokiDungeons]: Boss attack period set to "+String.valueOf(a.getPeriod())+" ticks.");
                }else if(args[2].equalsIgnoreCase("shift")){
                    a.setShift(value);
                    sender.sendMessage("[LokiDungeons]: Boss attack shift set to "+String.valueOf(a.getShift())+" ticks.");
                }else if(args[2].equalsIgnoreCase("amount")){
                    a.setAmount(value);
                    sender.sendMessage("[LokiDungeons]: Boss amount of attacks in a row set to "+String.valueOf(a.getAmount())+".");
                }else if(args[2].equalsIgnoreCase("distance")){
                    a.setDistance(value);
                    sender.sendMessage("[LokiDungeons]: Boss attack distance set to "+String.valueOf(a.getDistance())+".");
                }else if(args[2].equalsIgnoreCase("range")){
                    a.setRange(value);
                    sender.sendMessage("[LokiDungeons]: Boss target range of attack set to "+String.valueOf(a.getRange())+".");
                }else{
                    return false;
                }
            }
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * Reads or sets boss text: "end" is the death line, "init" the spawn line, and "attack <id>"
     * an attack's line. Giving no words after the field shows the current text; giving words
     * replaces it.
     */
    private boolean onTextCommand(CommandSender sender, Command command, String[] args){
        if(args == null || args.length < 3) return false;
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Can't find dungeon!");
            return false;
        }
        Boss boss = null;
        if(plugin.getDungeonConfig((Player) sender, d).bosses.isEmpty()){
            sender.sendMessage("[LokiDungeons]: There is not any bosses.");
            return false;
        }
        for(Boss b : plugin.getDungeonConfig((Player) sender, d).bosses){
            if(b.boss_name.equalsIgnoreCase(args[1])){
                boss = b;
                break;
            }
        }
        if(boss == null){
            sender.sendMessage("[LokiDungeons]: There is not boss with same name.");
            return false;
        }
        if(args[2].equalsIgnoreCase("end")){
            if(args.length <= 3){
                sender.sendMessage("[LokiDungeons]: boss final words:");
                // Text is stored with '&' as typed and turned into colour codes only when shown.
                sender.sendMessage("\""+boss.deathText.replace('&', ChatColor.COLOR_CHAR)+ChatColor.RESET+"\"");
                return true;
            }
            // Every word from the fourth argument on is passed to arrayToString, so the text can
            // contain spaces.
            String text = LokiDungeons.arrayToString(Arrays.copyOfRange(args, 3, args.length));
            boss.deathText = text;
            sender.sendMessage("[LokiDungeons]: boss final words are correctly set.");
        }else if(args[2].equalsIgnoreCase("init")){
            if(args.length <= 3){
                sender.sendMessage("[LokiDungeons]: boss spawn words:");
                sender.sendMessage("\""+boss.initText.replace('&', ChatColor.COLOR_CHAR)+ChatColor.RESET+"\"");
                return true;
            }
            String text = LokiDungeons.arrayToString(Arrays.copyOfRange(args, 3, args.length));
            boss.initText = text;
            sender.sendMessage("[LokiDungeons]: boss spawn words are correctly set.");
        }else if(args[2].equalsIgnoreCase("attack")){
            // The same digits-and-bounds check as ldea keeps the attack index inside the list.
            if(args.length < 4 || !args[3].matches("[\\d]+") || Integer.parseInt(args[3]) >= boss.attack.attacks.size()){
                sender.sendMessage("[LokiDungeons]: Wrong id!");
                return false;
            }
            Attack a = boss.attack.attacks.get(Integer.parseInt(args[3]));
            if(args.length <= 4){
                sender.sendMessage("[LokiDungeons]: attack words:");
                sender.sendMessage("\""+a.getText().replace('&', ChatColor.COLOR_CHAR)+ChatColor.RESET+"\"");
                return true;
            }
            // For attacks the text starts one argument later, after the id.
            String text = LokiDungeons.arrayToString(Arrays.copyOfRange(args, 4, args.length));
            a.setText(text);
            sender.sendMessage("[LokiDungeons]: boss attack words are correctly set.");
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * Removes the dungeon from plugin.dungeonList by reference.
     */
    private boolean onRemoveDungeonCommand(CommandSender sender, Command command, String[] args){
        if(args == null || args.length != 1) return false;
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        // Only the in-memory list changes; no save is made here.
        plugin.dungeonList.remove(d);
        sender.sendMessage("[LokiDungeons]: Dungeon compleatly removed!");
        return true;
    }
    
    /**
     * Maintenance commands: attackreload, reload with an optional dungeon name, save, load, and
     * with two arguments init or tp.
     */
    private boolean onTechnicsCommand(CommandSender sender, Command command, String[] args){
        if(args == null || args.length == 0){
            sender.sendMessage("[LokiDungeons]: Command can't be null!");
            return false;
        }else if(args[0].equalsIgnoreCase("attackreload")){
            if(args.length != 1) return false;
            plugin.reloadAttacks();
            sender.sendMessage("[LokiDungeons]: All attack files succesfuly reloaded.");
        }else if(args[0].equalsIgnoreCase("reload")){
            if(args.length == 1){
                if(plugin.reloadDungeon())
                    sender.sendMessage("[LokiDungeons]: All dungeons succesfuly reloaded.");
                else
                    sender.sendMessage("[LokiDungeons]: Dungeons list is empty!");
            }else if(args.length == 2){
                if(plugin.reloadDungeon(args[1]))
                    sender.sendMessage("[LokiDungeons]: Dungeon succesfuly reloaded.");
                else
                    sender.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            }else{
                return false;
            }
        }else if(args[0].equalsIgnoreCase("save")){
            // save and load take no check on extra arguments.
            plugin.saveDungeons();
            sender.sendMessage("[LokiDungeons]: All dungeons succesfuly saved.");
        }else if(args[0].equalsIgnoreCase("load")){
            // The list is emptied before loading so reloaded dungeons do not sit beside their old
            // entries.
            plugin.dungeonList.clear();
            plugin.loadDungeons();
            sender.sendMessage("[LokiDungeons]: ".concat(String.valueOf(plugin.dungeonList.size())).concat(" dungeons loaded."));
        }else if(args.length == 2){
            if(args[0].equalsIgnoreCase("init")){
                if(plugin.getDungeon(args[1]) != null){
                    // The config id comes from the player's selection, so init loads whichever
                    // config that player has chosen.
                    String dc = plugin.getDungeonConfig((Player) sender, plugin.getDungeon(args[1])).id;
                    DungeonLoadEvent dle = new DungeonLoadEvent(args[1], dc);
                    // Listeners get the event before loading, and cancelling it skips
                    // load_dungeon.
                    plugin.getServer().getPluginManager().callEvent(dle);
                    if(!dle.isCancelled()){
                        plugin.load_dungeon(args[1], dc);
                        sender.sendMessage("[LokiDungeons]: ".concat(args[1]).concat(" dungeon inited."));
                    }else{
                        sender.sendMessage("[LokiDungeons]: cancelled by event.");
                    }
                }else{
                    sender.sendMessage("[LokiDungeons]: can't find dungeon.");
                }
            }else if(args[0].equalsIgnoreCase("tp")){
                final Player p = (Player)sender;
                if(args[1].equalsIgnoreCase("dungeons")){
                    // The teleport runs as a scheduled sync task on a later tick, not inside the
                    // command call; p is final so the Runnable can use it.
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
                        @Override
                        public void run() {
                            // The target is the highest block at x 0, z 0 of the dungeon world.
                            p.teleport(plugin.getServer().getWorld(plugin.world).getHighestBlockAt(0, 0).getLocation(), TeleportCause.COMMAND);
                        }
                    });
                }else if(args[1].equalsIgnoreCase("world")){
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
                        @Override
                        public void run() {
                            // The first world in the server's list is taken as the main world and
                            // the player goes to its spawn.
                            p.teleport(plugin.getServer().getWorlds().get(0).getSpawnLocation(), TeleportCause.COMMAND);
                        }
                    });
                }else{
                    return false;
                }
            }
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * Edits one pack of the selected config, found by its hashCode id: name, equipment view,
     * health or amount. Forms are "<dungeon> <id> <field>" and "<dungeon> <id> <field> <value>".
     */
    private boolean onPackEditCommand(CommandSender sender, Command command, String[] args){
        if(args == null || (args.length != 4 && args.length != 3)) return false;
        Dungeon d = plugin.getDungeon(args[0]);
        if(d == null){
            sender.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        if(!args[1].matches("(-)?[\\d]+")){
            sender.sendMessage("[LokiDungeons]: Wrong pack id!");
            return false;
        }
        int id = Integer.parseInt(args[1]);
        Pack p = null;
        // The dungeon is looked up again by name here; it is the same d checked above.
        for(Pack pack : plugin.getDungeonConfig((Player) sender, plugin.getDungeon(args[0])).packes){
            if(pack.hashCode() == id){
                p = pack;
                break;
            }
        }
        if(p == null){
            sender.sendMessage("[LokiDungeons]: Wrong pack id!");
            return false;
        }
        if(args[2].equalsIgnoreCase("name")){
            // No text, an empty text, or the words "null" or "clear", reset the pack name to an
            // empty string.
            if(args.length == 3 || args[3].length() == 0 || args[3].equalsIgnoreCase("null") || args[3].equalsIgnoreCase("clear")){
                p.setName("");
                sender.sendMessage("[LokiDungeons]: Name of pack cleared.");
            }else{
                p.setName(args[3]);
                sender.sendMessage("[LokiDungeons]: Name of pack seted to "+p.getName().replace('&', ChatColor.COLOR_CHAR)+ChatColor.RESET+".");
            }
        }else if(args[2].equalsIgnoreCase("equip")){
            Player player = ((Player)(sender));
            // The title joins the dungeon name, the letter "p" and the pack's hashCode id; slots
            // are laid out as in the boss equip view.
            Inventory inv = plugin.getServer().createInventory(null, 9, d.name+" p "+String.valueOf(p.hashCode()));
            for(int i = 0; i < 9; i++)
                inv.setItem(i, plugin.stub.clone());
            // A pack with no equipment gets an empty five-slot array, so the slot reads below see
            // nulls and leave those slots empty.
            if(p.equip == null) p.equip = new ItemStack[5];
            inv.setItem(0, p.equip[0]);
            inv.setItem(1, p.equip[1]);
            inv.setItem(2, p.equip[2]);
            inv.setItem(3, p.equip[3]);
            inv.setItem(5, p.equip[4]);
            player.openInventory(inv);
        }else if(args.length > 3){
            // health and amount accept a minus sign; the setters get the value as parsed.
            if(!args[3].matches("(-)?[\\d]+")){
                sender.sendMessage("[LokiDungeons]: Wrong value format!");
                return false;
            }
            int value = Integer.parseInt(args[3]);
            if(args[2].equalsIgnoreCase("health")){
                p.setHealth(value);
                sender.sendMessage("[LokiDungeons]: health of "+String.valueOf(p.getAmount())+" mobs seted to "+String.valueOf(p.getHealth())+".");
            }else if(args[2].equalsIgnoreCase("amount")){
                p.setAmount(value);
                sender.sendMessage("[LokiDungeons]: Amount of mobs in pack seted to "+String.valueOf(p.getAmount())+".");
            }else{
                return false;
            }
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * Test tool: "attack <type> <target> <direction> <range> <distance> [damage] [amount]" runs
     * one attack from the block the player looks at. Damage defaults to 5 and amount to 1.
     */
    private boolean onTestCommand(CommandSender sender, Command command, String[] args){
        if(args.length < 2 || args.length > 8) return false;
        Player p = (Player)sender;
        if(args[0].equalsIgnoreCase("attack") && args.length > 5){
            // The looked-at block within 100 blocks is used; an empty block means no block was hit
            // in that reach.
            Location loc = p.getTargetBlock(null, 100).getLocation();
            if(loc.getBlock().isEmpty()){
                sender.sendMessage("[LokiDungeons]: too far away from target block.");
                return false;
            }
            if(!AttackType.getInstance().containsMethod(args[1])){
                sender.sendMessage("[LokiDungeons]: wrong attack type.");
                return false;
            }
            String type = args[1];
            TargetType tt = TargetType.fromName(args[2]);
            int damage = 5;
            int amount = 1;
            if(tt == null){
                sender.sendMessage("[LokiDungeons]: wrong target type.");
                return false;
            }
            DirectionType dt = DirectionType.fromName(args[3]);
            if(dt == null){
                sender.sendMessage("[LokiDungeons]: wrong direction type.");
                return false;
            }
            // Every numeric argument, from the fifth on, is checked before any is parsed, so one
            // bad value stops the test before anything spawns.
            for(int i = 4; i < args.length; i++){
                if(!args[i].matches("(-)?[\\d]+")){
                    sender.sendMessage("[LokiDungeons]: wrong value format!");
                    return false;
                }
            }
            int range = Integer.valueOf(args[4]);
            int distance = Integer.valueOf(args[5]);
            if(args.length > 6){
                damage = Integer.valueOf(args[6]);
                if(args.length > 7){
                    amount = Integer.valueOf(args[7]);
                }
            }
            sender.sendMessage("[LokiDungeons]: simulate attack.");
            // The attacker is placed one block above the target block; Location.add changes loc
            // itself.
            final SimulateAttack sa = new SimulateAttack(loc.add(0, 1, 0), type, tt, dt, range, distance, damage, amount);
            sa.spawn();
            // The attack fires 40 ticks after spawning, about two seconds at 20 ticks a second.
            Bukkit.getScheduler().runTaskLater(plugin, new Runnable(){
                @Override
                public void run() {
                    sa.attack();
                }
            }, 40);
            // The test attacker is removed after 200 ticks, about ten seconds, whatever the attack
            // did.
            Bukkit.getScheduler().runTaskLater(plugin, new Runnable(){
                @Override
                public void run() {
                    sa.despawn();
                }
            }, 200);
        }else if(args.length == 2 && args[0].equalsIgnoreCase("chance")){
            
        }
        return true;
    }
}
