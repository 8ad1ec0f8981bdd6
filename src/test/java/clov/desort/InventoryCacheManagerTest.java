/*
 * Exercises the cache manager's two snapshots: a live copy of the player's inventory that client
 * ticks keep current, and a death copy taken when health reaches zero. After the respawn packet,
 * the next death is expected to replace the death copy, while locking the cache keeps the first
 * one.
 */
package clov.desort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2724;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

class InventoryCacheManagerTest {
    @Test
    void liveSnapshotFollowsInventoryAndDeathTakesIt() throws Exception {
        class_310 client = ModLoader.start();
        InventoryCacheManager cache = DeathSorterClient.getInstance().getCacheManager();
        RestorationEngineTest.put(client, 0, "stone", 5, 64);
        client.tick();
        assertEquals(5, cache.getLiveInventoryCache().get(0).getCount());
        RestorationEngineTest.put(client, 1, "torch", 3, 64);
        // Only after a second has passed is the next tick expected to add slot 1 to the live
        // snapshot.
        Thread.sleep(1000);
        client.tick();
        assertEquals(Set.of(0, 1), cache.getLiveInventoryCache().keySet());

        client.field_1724.setHealth(0.0F);
        client.tick();
        assertEquals(Set.of(0, 1), cache.getDeathInventoryCache().keySet());

        // Handing the respawn packet to the connection is expected to end the first death, so a
        // later zero-health tick takes a fresh death snapshot holding only slot 2.
        client.networkHandler.method_11117(new class_2724());
        RestorationEngineTest.put(client, 2, "apple", 3, 64);
        Thread.sleep(1000);
        client.tick();
        client.field_1724.setHealth(0.0F);
        client.tick();
        assertEquals(Set.of(2), cache.getDeathInventoryCache().keySet());
    }

    @Test
    void lockedCacheKeepsFirstDeathSnapshot() throws Exception {
        class_310 client = ModLoader.start();
        InventoryCacheManager cache = DeathSorterClient.getInstance().getCacheManager();
        class_1661 inventory = client.field_1724.method_31548();
        client.tick();
        RestorationEngineTest.put(client, 0, "stone", 5, 64);
        client.field_1724.setHealth(0.0F);
        client.tick();
        assertEquals(Set.of(0), cache.getDeathInventoryCache().keySet());
        // From here the death snapshot must stay {0}, even though slot 0 is emptied and slot 2
        // filled before a second death.
        cache.setCacheLocked(true);

        // Health back to 20 and a tick give the mod a living player before the second death, so an
        // unchanged snapshot comes from the lock.
        client.field_1724.setHealth(20.0F);
        client.tick();
        inventory.setStack(0, class_1799.field_8037);
        RestorationEngineTest.put(client, 2, "torch", 3, 64);
        client.field_1724.setHealth(0.0F);
        client.tick();
        assertEquals(Set.of(0), cache.getDeathInventoryCache().keySet());
    }
}
