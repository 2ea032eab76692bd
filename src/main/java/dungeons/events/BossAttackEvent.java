/*
 * Bukkit event for a boss's attack on a living target, which listeners can cancel or whose damage
 * they can replace. The entities and the dungeon and boss names are fixed at construction.
 */
package dungeons.events;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BossAttackEvent extends Event implements Cancellable {
   /**
    * A single handler list is shared by all instances, so the static getHandlerList and
    * getHandlers must return this same object.
    */
   private static final HandlerList handlerList = new HandlerList();
   /**
    * Starts false, so the attack stands unless a listener cancels it.
    */
   private boolean cancelled;
   private final LivingEntity target;
   private final LivingEntity boss;
   private final String dungeonName;
   private final String bossName;
   private int amount;

   /**
    * Target comes before boss, and dungeon name before boss name.
    */
   public BossAttackEvent(LivingEntity target, LivingEntity boss, String dungeonName, String bossName, int amount) {
      this.target = target;
      this.boss = boss;
      this.bossName = bossName;
      this.dungeonName = dungeonName;
      this.amount = amount;
   }

   public static HandlerList getHandlerList() {
      return handlerList;
   }

   public HandlerList getHandlers() {
      return handlerList;
   }

   public boolean isCancelled() {
      return cancelled;
   }

   public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }

   public LivingEntity getBossEntity() {
      return boss;
   }

   public String getBossName() {
      return bossName;
   }

   public String getDungeonName() {
      return dungeonName;
   }

   public LivingEntity getTarget() {
      return target;
   }

   public int getDamage() {
      return amount;
   }

   public void setDamage(int amount) {
      this.amount = amount;
   }
}
