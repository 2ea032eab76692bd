package dungeons.events;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Base of the plugin's dungeon events: each names its dungeon and can be cancelled. The subclasses
 * share this handler list.
 */
public abstract class LokiDungeonsEvent extends Event implements Cancellable {
   private static final HandlerList handlerList = new HandlerList();
   private boolean cancelled;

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

   public abstract String getDungeonName();
}
