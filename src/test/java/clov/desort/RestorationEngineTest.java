/*
 * Tests the engine that moves items back into the slots they held at death, working only through
 * the client's ticks, packets and chat. Each test starts the mod, fills slots with put, dies and
 * respawns, rearranges the items, then triggers a manual restoration and ticks until the chat
 * shows the completion message. The helpers are static because the other test classes use them
 * too. Assertions compare stack toString output: the count, the item id, the max count and any
 * custom name in quotes.
 */
package clov.desort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2724;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

class RestorationEngineTest {
    /**
     * Ticks until the chat holds the wanted number of "Restoration completed." lines, giving up
     * after 200 ticks, then asserts the exact count, so a run that never finishes fails. Lines
     * build up in the chat over one test, so a second run in the same test waits for 2.
     */
    static void tickUntilCompleted(class_310 client, int completions) {
        List<String> chat = client.field_1705.method_1743().lines;
        for (int i = 0; i < 200 && chat.stream().filter("Restoration completed."::equals).count() < completions; i++) {
            client.tick();
        }
        assertEquals(completions, chat.stream().filter("Restoration completed."::equals).count());
    }

    static void put(class_310 client, int slot, String item, int count, int maxCount) {
        put(client, slot, item, count, maxCount, null);
    }

    /**
     * A null name gives an unnamed stack, and the new stack replaces whatever the slot held.
     */
    static void put(class_310 client, int slot, String item, int count, int maxCount, String name) {
        client.field_1724.method_31548().setStack(slot, new class_1799(item, count, maxCount, name));
    }

    /** Snapshots the inventory, dies, and respawns with an empty inventory. */
    static void dieAndRespawn(class_310 client) {
        // The first tick records a live snapshot before death, and the zero-health tick takes the
        // death snapshot from it.
        client.tick();
        client.field_1724.setHealth(0.0F);
        client.tick();
        client.networkHandler.method_11117(new class_2724());
    }

    @Test
    void itemsGoBackToTheirOwnSlots() throws Exception {
        class_310 client = ModLoader.start();
        DeathSorterClient mod = DeathSorterClient.getInstance();
        put(client, 0, "diamond_sword", 1, 1);
        put(client, 5, "stone", 12, 64);
        put(client, 7, "torch", 16, 64);
        put(client, 39, "iron_helmet", 1, 1);
        put(client, 40, "shield", 1, 1);
        dieAndRespawn(client);

        // Worked case: sword and torch are swapped between 0 and 7, helmet and shield sit in 3 and
        // 30 instead of 39 and 40, and 20 stone in slot 20 must give 12 back to slot 5 and keep 8.
        put(client, 7, "diamond_sword", 1, 1);
        put(client, 0, "torch", 16, 64);
        put(client, 20, "stone", 20, 64);
        put(client, 3, "iron_helmet", 1, 1);
        put(client, 30, "shield", 1, 1);
        // While locked, the death snapshot is expected to survive the restoration; after
        // unlocking, a second run is expected to clear it.
        mod.getCacheManager().setCacheLocked(true);
        mod.triggerManualRestoration();
        tickUntilCompleted(client, 1);

        class_1661 inventory = client.field_1724.method_31548();
        assertEquals("1 minecraft:diamond_sword (max 1)", inventory.method_5438(0).toString());
        assertEquals("12 minecraft:stone (max 64)", inventory.method_5438(5).toString());
        assertEquals("16 minecraft:torch (max 64)", inventory.method_5438(7).toString());
        assertEquals("8 minecraft:stone (max 64)", inventory.method_5438(20).toString());
        assertEquals("1 minecraft:iron_helmet (max 1)", inventory.method_5438(39).toString());
        assertEquals("1 minecraft:shield (max 1)", inventory.method_5438(40).toString());
        assertTrue(inventory.method_5438(3).method_7960() && inventory.method_5438(30).method_7960());
        assertFalse(mod.getCacheManager().getDeathInventoryCache().isEmpty());

        mod.getCacheManager().setCacheLocked(false);
        mod.triggerManualRestoration();
        tickUntilCompleted(client, 2);
        assertTrue(mod.getCacheManager().getDeathInventoryCache().isEmpty());
    }

    @Test
    void anExactStackIsPreferredToTheSameItemWithAnotherName() throws Exception {
        class_310 client = ModLoader.start();
        put(client, 0, "diamond_sword", 1, 1, "Excalibur");
        dieAndRespawn(client);

        // Both swords have the same item, but only slot 10 also matches the name, so it is the one
        // expected in slot 0 even though the plain sword comes first.
        put(client, 9, "diamond_sword", 1, 1);
        put(client, 10, "diamond_sword", 1, 1, "Excalibur");
        DeathSorterClient.getInstance().triggerManualRestoration();
        tickUntilCompleted(client, 1);
        assertEquals("1 minecraft:diamond_sword (max 1) \"Excalibur\"", client.field_1724.method_31548().method_5438(0).toString());
    }

    @Test
    void splitsTakeExactlyTheWantedCount() throws Exception {
        class_310 client = ModLoader.start();
        put(client, 0, "stone", 2, 64);
        put(client, 1, "torch", 20, 64);
        dieAndRespawn(client);

        // Only the wanted counts move: 2 of the 5 stone and 20 of the 64 torches, so 44 torches
        // stay in slot 10 (64 - 20).
        put(client, 9, "stone", 5, 64);
        put(client, 10, "torch", 64, 64);
        DeathSorterClient.getInstance().triggerManualRestoration();
        tickUntilCompleted(client, 1);
        class_1661 inventory = client.field_1724.method_31548();
        assertEquals("2 minecraft:stone (max 64)", inventory.method_5438(0).toString());
        assertEquals("20 minecraft:torch (max 64)", inventory.method_5438(1).toString());
        assertEquals("44 minecraft:torch (max 64)", inventory.method_5438(10).toString());
    }

    @Test
    void withoutSnapshotNothingMoves() throws Exception {
        class_310 client = ModLoader.start();
        put(client, 9, "stone", 12, 64);
        // With no death snapshot the trigger is expected to leave the engine IDLE, and 40 ticks
        // later the 12 stone in slot 9 must be untouched.
        DeathSorterClient.getInstance().triggerManualRestoration();
        assertEquals(RestorationEngine.State.IDLE, DeathSorterClient.getInstance().getRestorationEngine().getState());
        for (int i = 0; i < 40; i++) {
            client.tick();
        }
        assertEquals(12, client.field_1724.method_31548().method_5438(9).method_7947());
    }

    @Test
    void respawnPacketResetsDeathDetectionAndRestoration() throws Exception {
        class_310 client = ModLoader.start();
        RestorationEngine engine = DeathSorterClient.getInstance().getRestorationEngine();
        put(client, 0, "stone", 12, 64);
        client.tick();
        client.field_1724.setHealth(0.0F);
        client.tick();
        DeathSorterClient.getInstance().triggerManualRestoration();
        // Triggered after death but before respawn, the engine is expected to wait in
        // DELAY_COUNTDOWN; the respawn packet must reset it to IDLE, and a later zero-health tick
        // must bring WAITING_RESPAWN with no new trigger.
        assertEquals(RestorationEngine.State.DELAY_COUNTDOWN, engine.getState());

        client.networkHandler.method_11117(new class_2724());
        assertEquals(RestorationEngine.State.IDLE, engine.getState());
        client.field_1724.setHealth(0.0F);
        client.tick();
        assertEquals(RestorationEngine.State.WAITING_RESPAWN, engine.getState());
    }
}
