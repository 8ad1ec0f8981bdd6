/*
 * Keeps slot-keyed records of the non-empty slots among ids 0 to 40 for later restoration.
 * periodicCache rebuilds the live map, and finalCache turns it into the death map, reading the
 * inventory itself only when the live map is empty. The hasFinalCache flag freezes periodicCache
 * once set, until clearFinalCacheFlag or clear runs. cacheLocked turns finalCache and
 * clearDeathCache into no-ops, so an earlier death map survives. ItemStackCopy stores each slot's
 * id, count, max count and a snapshot stack, and offers match tests of differing strictness.
 */
package clov.desort;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

/**
 * Holds two slot-keyed snapshots of non-empty slots. The live one is refreshed at most once per
 * second, except from a death snapshot to the respawn. The death one is taken when death is detected.
 */
@Environment(EnvType.CLIENT)
public class InventoryCacheManager {
   /**
    * Returned as-is by getDeathInventoryCache, so callers share this map with clearDeathCache.
    */
   private Int2ObjectMap<ItemStackCopy> deathInventoryCache;
   /**
    * Only ever replaced by a new map, never changed in place, and the getter hands out a copy.
    */
   private Int2ObjectMap<ItemStackCopy> liveInventoryCache;
   private long lastCacheTimestamp;
   private boolean hasFinalCache;
    /**
     * clear() leaves this alone, so a lock survives it.
     */
    private boolean cacheLocked = false;

   public InventoryCacheManager() {
      this.clear();
   }

    public void finalCache(class_1661 inventory) {
        if (this.cacheLocked) {
            // 缓存被锁定，保留上一局快照
            return;
        }
        // A non-empty live map wins over the current inventory even though it may be up to about a
        // second old.
        if (!this.liveInventoryCache.isEmpty()) {
            this.deathInventoryCache = new Int2ObjectOpenHashMap<>(this.liveInventoryCache);
            this.lastCacheTimestamp = System.currentTimeMillis();
            this.hasFinalCache = true;
            return;
        }
        this.deathInventoryCache = new Int2ObjectOpenHashMap<>();
        for (int slotId : inventorySlotIds()) {
            class_1799 stack = inventory.method_5438(slotId);
            if (!stack.method_7960()) {
                this.deathInventoryCache.put(slotId, ItemStackCopy.fromItemStack(stack));
            }
        }
        this.lastCacheTimestamp = System.currentTimeMillis();
        // When the inventory is empty too, the flag stays false, so periodicCache is not frozen.
        this.hasFinalCache = !this.deathInventoryCache.isEmpty();
    }

    public boolean isCacheLocked() {
        return this.cacheLocked;
    }

    public void setCacheLocked(boolean locked) {
        this.cacheLocked = locked;
    }

   public Int2ObjectMap<ItemStackCopy> getDeathInventoryCache() {
      return this.deathInventoryCache;
   }

    public int deathCacheSize() {
        return this.deathInventoryCache.size();
    }

   public Int2ObjectMap<ItemStackCopy> getLiveInventoryCache() {
      // A fresh copy on each call, so callers may change it without touching the live snapshot.
      return new Int2ObjectOpenHashMap<>(this.liveInventoryCache);
   }

   public boolean hasFinalCache() {
      return this.hasFinalCache;
   }

   public void clearFinalCacheFlag() {
      this.hasFinalCache = false;
   }

    public void clearDeathCache() {
        if (!this.cacheLocked) {
            // Emptied in place rather than replaced, so a map already obtained from
            // getDeathInventoryCache becomes empty as well.
            this.deathInventoryCache.clear();
            this.hasFinalCache = false;
        }
    }

   public void clear() {
      this.deathInventoryCache = new Int2ObjectOpenHashMap<>();
      this.liveInventoryCache = new Int2ObjectOpenHashMap<>();
      this.lastCacheTimestamp = 0L;
      this.hasFinalCache = false;
   }

    public void periodicCache(class_1661 inventory) {
        long currentTime = System.currentTimeMillis();
        // A zero timestamp after clear() makes the first call run at once. From a death snapshot
        // to the respawn, the live snapshot is frozen as it was at death.
        if (currentTime - this.lastCacheTimestamp >= 1000L && !this.hasFinalCache) {
            Int2ObjectMap<ItemStackCopy> snapshot = new Int2ObjectOpenHashMap<>();
            for (int slotId : inventorySlotIds()) {
                class_1799 stack = inventory.method_5438(slotId);
                if (!stack.method_7960()) {
                    snapshot.put(slotId, ItemStackCopy.fromItemStack(stack));
                }
            }
            this.liveInventoryCache = snapshot;
            this.lastCacheTimestamp = currentTime;
        }
    }

    /**
     * A new 41-entry array on each call holding 0 to 35, then 36 to 39, then 40, so ids run 0 to
     * 40 in order.
     */
    public static int[] inventorySlotIds() {
        int[] slots = new int[41];
        int idx = 0;
        for (int i = 0; i <= 35; i++) slots[idx++] = i;
        for (int i = 36; i <= 39; i++) slots[idx++] = i;
        slots[idx++] = 40;
        return slots;
    }

   /**
    * One slot's recorded item: the registry id as text, the count, the max count, and a snapshot
    * stack used by the stricter comparisons.
    */
   @Environment(EnvType.CLIENT)
   public static class ItemStackCopy {
      private final String itemId;
      private final int count;
      private final int maxCount;
        private final class_1799 snapshot;

        public ItemStackCopy(String itemId, int count, int maxCount, class_1799 snapshot) {
            this.itemId = itemId;
            this.count = count;
            this.maxCount = maxCount;
            this.snapshot = snapshot;
        }

      public static ItemStackCopy fromItemStack(class_1799 stack) {
            // itemId is the registry key in string form, which matchesFuzzy and isSameItem compare
            // as plain text.
            return new ItemStackCopy(class_7923.field_41178.method_10221(stack.method_7909()).toString(), stack.method_7947(), stack.method_7914(), stack.method_7972());
      }

      public String getItemId() {
         return this.itemId;
      }

      public String getItemName() {
            return this.snapshot.method_7964().getString();
      }

      public int getCount() {
         return this.count;
      }

      public int getMaxCount() {
         return this.maxCount;
      }

        /**
         * Strictest test: an empty stack never matches; otherwise the result comes from a static
         * comparison of the snapshot with the given stack.
         */
        public boolean matches(class_1799 stack) {
            return !stack.method_7960() && class_1799.method_7973(this.snapshot, stack);
        }

        /**
         * Needs the same id and the exact count and ignores all other stack data, e.g. a record of
         * 16 matches any 16 of that id but not 15.
         */
        public boolean matchesFuzzy(class_1799 stack) {
            if (stack.method_7960()) return false;
            if (!this.itemId.equals(class_7923.field_41178.method_10221(stack.method_7909()).toString())) return false;
            return stack.method_7947() == this.count;
        }

        /**
         * Compares the id only and ignores count.
         */
        public boolean isSameItem(class_1799 stack) {
            return !stack.method_7960() && this.itemId.equals(class_7923.field_41178.method_10221(stack.method_7909()).toString());
        }

        public boolean isSameItemAndComponents(class_1799 stack) {
            if (stack.method_7960()) return false;
            try {
                // Any Throwable from this comparison falls back to the id-only test instead of
                // propagating.
                return class_1799.method_31577(this.snapshot, stack);
            } catch (Throwable ignored) {
                return isSameItem(stack);
            }
        }
   }
}
