package dungeons.events;

import org.bukkit.entity.LivingEntity;

/**
 * Fired when a boss is spawned. Cancelling removes the entity; listeners may change the health
 * the boss starts with.
 */
public class BossSpawnEvent extends LokiDungeonsEvent {
   private final LivingEntity entity;
   private final String dungeonName;
   private final String bossName;
   private int health;

   public BossSpawnEvent(LivingEntity entity, String dungeonName, int health, String bossName) {
      this.entity = entity;
      this.dungeonName = dungeonName;
      this.health = health;
      this.bossName = bossName;
   }

   public LivingEntity getEntity() {
      return entity;
   }

   @Override
   public String getDungeonName() {
      return dungeonName;
   }

   public String getBossName() {
      return bossName;
   }

   public int getHealth() {
      return health;
   }

   public void setHealth(int health) {
      this.health = health;
   }
}
