/*
 * Unlike the cancellable dungeon events, this extends Event directly with a handler list of its
 * own, so it cannot be cancelled.
 */
package dungeons.events;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a pack spawned, with every entity of that spawn.
 */
public class PackSpawnedEvent extends Event {
   private static final HandlerList handlerList = new HandlerList();
   private final String dungeonName;
   private final LivingEntity[] entities;

   public PackSpawnedEvent(String dungeonName, LivingEntity[] entities) {
      this.dungeonName = dungeonName;
      this.entities = entities;
   }

   public static HandlerList getHandlerList() {
      return handlerList;
   }

   public HandlerList getHandlers() {
      return handlerList;
   }

   public String getDungeonName() {
      return dungeonName;
   }

   /**
    * Returns the array given to the constructor, not a copy, so changes made by one listener are
    * seen by the next.
    */
   public LivingEntity[] getEntities() {
      return entities;
   }
}
