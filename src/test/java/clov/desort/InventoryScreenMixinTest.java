/*
 * Drives the three buttons the mod adds to a screen (class_490) built for the player, and checks
 * what rendering draws for them. The buttons are found by their order in the screen's list:
 * restore at 0, lock at 1 and erase at 2. Each test starts the mod, puts 12 stone in slot 5 and
 * ticks once so the cache has a snapshot. Rendering goes through a draw context that records each
 * drawn item as a text line, and the tests match those lines as strings.
 */
package clov.desort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_490;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ModLoader;

class InventoryScreenMixinTest {
    private class_310 client;
    private InventoryCacheManager cache;

    @BeforeEach
    void start() throws Exception {
        this.client = ModLoader.start();
        this.cache = DeathSorterClient.getInstance().getCacheManager();
        RestorationEngineTest.put(this.client, 5, "stone", 12, 64);
        this.client.tick();
    }

    /**
     * method_25426 runs before the screen is returned because the tests read its buttons straight
     * away.
     */
    private class_490 open() {
        class_490 screen = new class_490(this.client.field_1724);
        screen.method_25426();
        return screen;
    }

    /**
     * A fresh context per call means the returned list holds only this frame's lines.
     */
    private static List<String> render(class_490 screen) {
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0.0F);
        return context.drawn;
    }

    private static String tooltip(class_4185 button) {
        return button.tooltip().text().getString();
    }

    @Test
    void loadButtonRestoresInventory() {
        class_1661 inventory = this.client.field_1724.method_31548();
        // Moves the stone from slot 5 to slot 9 and empties slot 5, so the restore button has a
        // displaced stack to put back.
        inventory.setStack(9, inventory.method_5438(5));
        inventory.setStack(5, class_1799.field_8037);
        this.open().buttons.get(0).press();
        RestorationEngineTest.tickUntilCompleted(this.client, 1);
        assertEquals(12, inventory.method_5438(5).method_7947());
        assertTrue(inventory.method_5438(9).method_7960());
    }

    @Test
    void lockButtonTogglesLockAndTooltip() {
        class_490 screen = this.open();
        class_4185 lock = screen.buttons.get(1);
        assertEquals("Inventory Cache: Unlocked", tooltip(lock));
        lock.press();
        assertTrue(this.cache.isCacheLocked());
        assertEquals("Inventory Cache: Locked", tooltip(lock));
        List<String> drawn = render(screen);
        // The lock icon is expected at 322,116 and the erase icon at 322,136, 20 pixels below it.
        assertTrue(drawn.contains("texture desort:textures/gui/lock_closed.png at 322,116 size 8x8"));
        // The colour's top byte is FF, so the context draws the text; with an alpha of 0 it would
        // record no line and this check would fail.
        assertTrue(drawn.contains("text LOCKED[red, bold] at 308,152 colour #FFFF5555"));
        lock.press();
        assertFalse(this.cache.isCacheLocked());
    }

    @Test
    void eraseNeedsSecondClickWithin3000ms() throws Exception {
        class_490 screen = this.open();
        // A second screen on the same client shows how a pending erase looks elsewhere: after its
        // own press it draws the confirm icon.
        class_490 other = this.open();
        class_4185 erase = screen.buttons.get(2);
        erase.press();
        assertEquals("Click again to confirm ERASING cache!", tooltip(erase));
        assertFalse(this.cache.getLiveInventoryCache().isEmpty());
        erase.press();
        assertTrue(this.cache.getLiveInventoryCache().isEmpty());
        assertEquals("Erase Cache", tooltip(erase));

        // This tick refills the live snapshot after the erase, so the later not-empty check proves
        // that the late press erased nothing.
        this.client.tick();
        erase.press();
        other.buttons.get(2).press();
        assertTrue(render(other).contains("texture desort:textures/gui/erase_confirm.png at 322,136 size 8x8"));
        // 3100 ms is just past the 3000 ms confirmation window, so the next press is expected
        // neither to erase nor to stay armed, and the other screen is expected to show plain erase
        // again.
        Thread.sleep(3100);
        erase.press();
        assertFalse(this.cache.getLiveInventoryCache().isEmpty());
        assertEquals("Erase Cache", tooltip(erase));
        assertTrue(render(other).contains("texture desort:textures/gui/erase_icon.png at 322,136 size 8x8"));
        assertEquals("Erase Cache", tooltip(other.buttons.get(2)));
    }

    @Test
    void renderDrawsTheFiveTextures() {
        class_490 screen = this.open();
        // The first frame's lines are copied because the second render uses a new context;
        // together the two frames must show the open and the closed lock and both erase icons.
        List<String> drawn = new ArrayList<>(render(screen));
        screen.buttons.get(1).press();
        screen.buttons.get(2).press();
        drawn.addAll(render(screen));
        for (String icon : List.of("sort_icon", "lock_open", "lock_closed", "erase_icon", "erase_confirm")) {
            assertTrue(drawn.stream().anyMatch(line -> line.startsWith("texture desort:textures/gui/" + icon + ".png")), icon);
        }
        // The context starts a line with missing when the texture's resource is not on the
        // classpath, so this proves all five PNGs can be found.
        assertFalse(drawn.stream().anyMatch(line -> line.startsWith("missing")));
    }
}
