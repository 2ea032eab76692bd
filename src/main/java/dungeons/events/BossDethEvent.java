package dungeons.events;

/**
 * Fired when a boss's health reaches 0. Cancelling revives it with the health set here (1 when
 * not positive), and the revive message, when set, goes to the players near it.
 */
public class BossDethEvent extends LokiDungeonsEvent {
   private final String bossName;
   private final String dungeonName;
   private int health;
   private String reviveMessage;

   public BossDethEvent(String bossName, String dungeonName) {
      this.bossName = bossName;
      this.dungeonName = dungeonName;
   }

   public String getBossName() {
      return bossName;
   }

   @Override
   public String getDungeonName() {
      return dungeonName;
   }

   public int getHealth() {
      return health;
   }

   public void setHealth(int health) {
      this.health = health;
   }

   public String getReviveMessage() {
      return reviveMessage;
   }

   public void setReviveMessage(String reviveMessage) {
      this.reviveMessage = reviveMessage;
   }
}
