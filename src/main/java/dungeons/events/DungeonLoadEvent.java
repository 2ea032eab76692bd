/*
 * Event carrying a dungeon name and a select name, both fixed at construction, and getDungeonName
 * overrides the parent's accessor with the stored name.
 */
package dungeons.events;

public class DungeonLoadEvent extends LokiDungeonsEvent {
   private final String dungeonName;
   private final String selectName;

   public DungeonLoadEvent(String dungeonName, String selectName) {
      this.dungeonName = dungeonName;
      this.selectName = selectName;
   }

   @Override
   public String getDungeonName() {
      return this.dungeonName;
   }

   public String getSelectName() {
      return this.selectName;
   }
}
