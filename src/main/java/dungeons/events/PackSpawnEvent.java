/*
 * Carries the dungeon name and a fixed block position in x, y and z, which have no setters, next
 * to the pack settings a listener may rewrite. Handlers and the cancelled flag come from
 * LokiDungeonsEvent, so listeners for the plugin's other dungeon events are registered on the same
 * handler list.
 */
package dungeons.events;

import org.bukkit.entity.EntityType;

/**
 * Fired before a pack spawns. Cancelling skips it; listeners may change the amount, type, name
 * and health of the mobs.
 */
public class PackSpawnEvent extends LokiDungeonsEvent {
   private final String dungeonName;
   /**
    * The amount, type, name and health are whatever the last listener set, so the spawning code
    * has to read them back after the event is dispatched, not reuse the values it passed in.
    */
   private int amount;
   private EntityType packType;
   private String name;
   private int maxHealth;
   private final int x;
   private final int y;
   private final int z;

   public PackSpawnEvent(String dungeonName, int amount, EntityType packType, String name, int maxHealth, int x, int y, int z) {
      this.dungeonName = dungeonName;
      this.amount = amount;
      this.packType = packType;
      this.name = name;
      this.maxHealth = maxHealth;
      this.x = x;
      this.y = y;
      this.z = z;
   }

   @Override
   public String getDungeonName() {
      return dungeonName;
   }

   public int getAmount() {
      return amount;
   }

   public void setAmount(int amount) {
      this.amount = amount;
   }

   public EntityType getPackType() {
      return packType;
   }

   public void setPackType(EntityType packType) {
      this.packType = packType;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getMaxHealth() {
      return maxHealth;
   }

   public void setMaxHealth(int maxHealth) {
      this.maxHealth = maxHealth;
   }

   public int getX() {
      return x;
   }

   public int getY() {
      return y;
   }

   public int getZ() {
      return z;
   }
}
