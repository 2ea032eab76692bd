/*
 * Event carrying a player, dungeon and select names, and exit and loaded flags, all fixed at
 * construction and exposed through getters.
 */
package dungeons.events;

import org.bukkit.entity.Player;

public class DungeonPlayerPortalEvent extends LokiDungeonsEvent {
   private final Player player;
   private final String dungeonName;
   private final String selectName;
   private final boolean exit;
   private final boolean isLoaded;

   public boolean isExit() {
      return this.exit;
   }

   @Override
   public String getDungeonName() {
      return this.dungeonName;
   }

   public String getSelectName() {
      return this.selectName;
   }

   public Player getPlayer() {
      return this.player;
   }

   public boolean isLoaded() {
      return this.isLoaded;
   }

   /**
    * The two booleans come last as exit then loaded, with loaded stored in isLoaded, so callers
    * must keep that order.
    */
   public DungeonPlayerPortalEvent(Player player, String dungeonName, String selectName, boolean exit, boolean loaded) {
      this.dungeonName = dungeonName;
      this.selectName = selectName;
      this.player = player;
      this.exit = exit;
      this.isLoaded = loaded;
   }
}
