/*
 * Client entry point that builds the config, cache manager, death detector and restoration engine,
 * and drives them from the end of each client tick. While a player and world exist, each tick
 * feeds the detector, refreshes the live snapshot only while alive, ticks the engine, and on the
 * death tick takes a death snapshot unless the cache is locked, then tells the engine to wait for
 * respawn. The public respawn, pickup, manual-restore and completion methods forward to the same
 * shared objects, reached through the static instance.
 */
package clov.desort;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class DeathSorterClient implements ClientModInitializer {
   public static final String MOD_ID = "deathinventorysorter";
   public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
   /**
    * Set by the constructor; getInstance returns null before that.
    */
   private static DeathSorterClient instance;
   private final DeathSorterConfig config;
   private final InventoryCacheManager cacheManager;
   private final DeathDetector deathDetector;
   private final RestorationEngine restorationEngine;
   private UUID lastPlayerUuid;
   /**
    * Null until onInitializeClient runs; triggerManualRestoration and onRestorationCompleted read
    * it without a check, so they need init to have happened first.
    */
   private class_310 client;

   public DeathSorterClient() {
      instance = this;
      this.config = DeathSorterConfig.load();
      this.cacheManager = new InventoryCacheManager();
      this.deathDetector = new DeathDetector();
      this.restorationEngine = new RestorationEngine();
      this.lastPlayerUuid = null;
   }

   public void onInitializeClient() {
      this.client = class_310.method_1551();
      LOGGER.info("Death Sorter UI Edition initialized.");
      ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
   }

   private void onClientTick(class_310 client) {
      class_746 player = client.field_1724;
      if (player != null && client.field_1687 != null) {
         this.lastPlayerUuid = player.method_5667();
         this.deathDetector.update(player);
         class_1661 inventory = player.method_31548();
         // On the death tick isDead is already true, so the live snapshot stays as last refreshed
         // before that tick and finalCache below copies that older state.
         if (!this.deathDetector.isDead()) {
            this.cacheManager.periodicCache(inventory);
         }

         // Ticked on every in-world tick, alive or dead, and before the death check below.
         this.restorationEngine.tick();
         if (this.deathDetector.justDied()) {
            // Clearing the flag first lets finalCache store a fresh death snapshot; finalCache
            // copies the live snapshot if it has entries, else reads the inventory directly.
            if (!this.cacheManager.isCacheLocked()) {
               this.cacheManager.clearFinalCacheFlag();
               this.cacheManager.finalCache(inventory);
               LOGGER.info("Death detected. Restored snapshot size: {} slots.", this.cacheManager.getDeathInventoryCache().size());
            } else {
               LOGGER.info("Death detected, but cache is LOCKED. Keeping previous snapshot.");
            }

            this.restorationEngine.waitForRespawn();
         }

      } else {
         // Reached whenever the player or world is null, and then nothing else runs this tick.
         this.lastPlayerUuid = null;
      }
   }

   public void triggerManualRestoration() {
      class_746 player = this.client.field_1724;
      if (player == null) {
         return;
      }
      Int2ObjectMap<InventoryCacheManager.ItemStackCopy> deathCache = this.cacheManager.getDeathInventoryCache();
      Int2ObjectMap<InventoryCacheManager.ItemStackCopy> liveCache = this.cacheManager.getLiveInventoryCache();
      // Prefers the death snapshot and falls back to a copy of the live one; if both are empty, no
      // restoration starts.
      Int2ObjectMap<InventoryCacheManager.ItemStackCopy> cache = !deathCache.isEmpty() ? deathCache : liveCache;
      if (!cache.isEmpty()) {
         this.restorationEngine.initialize(cache);
      } else {
         LOGGER.warn("No inventory snapshot available to restore.");
      }

   }

   public void onItemPickupEvent() {
      this.restorationEngine.onItemPickup();
   }

   /**
    * Clearing isDead here lets the next death be flagged even if no positive currentHealth was
    * seen in between. Clearing the final cache flag lets the live snapshot follow the new life.
    */
   public void onRespawnPacket() {
      this.deathDetector.reset();
      this.restorationEngine.reset();
      this.cacheManager.clearFinalCacheFlag();
   }

   public void onSlotRestored(String itemName, int originalSlot) {
   }

   public void onRestorationCompleted() {
      // A locked cache keeps its death snapshot for another restore; otherwise it is emptied, so
      // the next manual restore falls back to the live snapshot.
      if (!this.cacheManager.isCacheLocked()) {
         this.cacheManager.clearDeathCache();
      }
      LOGGER.info("Restoration completed.");
      // Also shows the same text to the player through the client, with a formatting style
      // applied.
      this.client.field_1705.method_1743().method_1812(class_2561.method_43470("Restoration completed.").method_27692(class_124.field_1060));
   }

   public static DeathSorterClient getInstance() {
      return instance;
   }

   public DeathSorterConfig getConfig() {
      return this.config;
   }

   public InventoryCacheManager getCacheManager() {
      return this.cacheManager;
   }

   public RestorationEngine getRestorationEngine() {
      return this.restorationEngine;
   }

   public class_310 getClient() {
      return this.client;
   }
}
