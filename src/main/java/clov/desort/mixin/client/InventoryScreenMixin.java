/*
 * Adds three controls next to class_490's screen and draws their icons each frame. The init hook
 * adds a load control that calls triggerManualRestoration, a lock toggle that flips the cache
 * manager's locked flag, and an erase control that clears the cache only after two clicks within
 * 3000 ms. The render hook runs after the screen's own drawing. It expires a pending erase, picks
 * the lock and erase icons from the current state, and writes a LOCKED label while the cache is
 * locked. Both hooks compute the same anchor from the screen's fields, so the icons line up with
 * the controls.
 */
package clov.desort.mixin.client;

import clov.desort.DeathSorterClient;
import clov.desort.InventoryCacheManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Augments the player inventory screen with GUI buttons for manual cache control
 * and status visualization.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_465<class_1723> {

    /**
     * Texture identifiers in the desort namespace; onRender chooses between the lock pair and the
     * erase pair by state.
     */
    private static final class_2960 SORT_ICON =
            class_2960.method_60655("desort", "textures/gui/sort_icon.png");

    private static final class_2960 LOCK_CLOSED_ICON =
            class_2960.method_60655("desort", "textures/gui/lock_closed.png");

    private static final class_2960 LOCK_OPEN_ICON =
            class_2960.method_60655("desort", "textures/gui/lock_open.png");

    private static final class_2960 ERASE_ICON =
            class_2960.method_60655("desort", "textures/gui/erase_icon.png");

    private static final class_2960 ERASE_CONFIRM_ICON =
            class_2960.method_60655("desort", "textures/gui/erase_confirm.png");

    /**
     * True from a first erase click until a second click or the 3000 ms expiry in onRender; while
     * true, the confirm icon is drawn.
     */
    private boolean eraseWaiting = false;
    /**
     * Time in ms of the first erase click, compared with 3000 both in the click handler and in
     * onRender.
     */
    private long eraseTimestamp = 0;
    /**
     * Kept so onRender can restore the tooltip when a pending erase expires without a second
     * click.
     */
    private class_4185 eraseButton;

    public InventoryScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void onInit(CallbackInfo ci) {
        // Fetched once and captured by the lock and erase handlers, while the load handler looks
        // up the instance on each click.
        InventoryCacheManager cache = DeathSorterClient.getInstance().getCacheManager();

        // onRender repeats this exact arithmetic; if only one copy changes, the icons drift away
        // from their controls.
        int xPos = this.field_2776 + this.field_2792 + 5;
        int yPos = this.field_2800 + 83;

        // Reset on every init so that a pending erase from an earlier init does not carry over
        // with a stale timestamp.
        this.eraseWaiting = false;

        this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
                    DeathSorterClient.getInstance().triggerManualRestoration();
                })
                .method_46434(xPos, yPos, 20, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Load Inventory Cache")))
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
                    cache.setCacheLocked(!cache.isCacheLocked());
                    // Reads the flag again after toggling, so the tooltip shows the new state.
                    button.method_47400(class_7919.method_47407(getTooltipText(cache.isCacheLocked())));
                })
                .method_46434(xPos +14, yPos - 6, 12, 12)
                .method_46436(class_7919.method_47407(getTooltipText(cache.isCacheLocked())))
                .method_46431());

        this.eraseButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
                    long currentTime = System.currentTimeMillis();

                    if (!eraseWaiting) {
                        eraseWaiting = true;
                        eraseTimestamp = currentTime;
                        button.method_47400(class_7919.method_47407(
                                class_2561.method_43470("Click again to confirm ERASING cache!")
                                        .method_27692(class_124.field_1061)
                        ));
                    } else {
                        // Example: a first click at 10000 and a second at 12500 gives 2500 ≤ 3000,
                        // so the cache is cleared; a second click at 13500 only returns to idle.
                        if ((currentTime - eraseTimestamp) <= 3000) {
                            cache.clear();
                        }

                        // Runs whether or not the clear happened, so any second click ends the
                        // pending state.
                        eraseWaiting = false;
                        button.method_47400(class_7919.method_47407(
                                class_2561.method_43470("Erase Cache")
                        ));
                    }
                })
                .method_46434(xPos + 14, yPos + 14, 12, 12)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Erase Cache")))
                .method_46431());
    }

    @Inject(method = "method_25394", at = @At("RETURN"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        InventoryCacheManager cache = DeathSorterClient.getInstance().getCacheManager();

        int xPos = this.field_2776 + this.field_2792 + 5;
        int yPos = this.field_2800 + 83;

        // Expiry is polled each frame; without this check, the confirm icon and warning tooltip
        // would stay until the next click.
        if (eraseWaiting && (System.currentTimeMillis() - eraseTimestamp) > 3000) {
            eraseWaiting = false;

            if (eraseButton != null) {
                eraseButton.method_47400(class_7919.method_47407(
                        class_2561.method_43470("Erase Cache")
                ));
            }
        }

        // Icona Load Inventory Cache
        context.method_25290(
                class_10799.field_56883,
                SORT_ICON,
                xPos + 2, yPos + 2,
                0, 0,
                16, 16,
                16, 16
        );

        // Icona Cache Locked (Lucchetto)
        class_2960 currentLockIcon = cache.isCacheLocked() ? LOCK_CLOSED_ICON : LOCK_OPEN_ICON;

        // The 8 by 8 icon at xPos+16, yPos-4 sits 2 pixels inside the 12-wide toggle at xPos+14,
        // yPos-6.
        context.method_25290(
                class_10799.field_56883,
                currentLockIcon,
                xPos + 16, yPos - 4,
                0, 0,
                8, 8,
                8, 8
        );

        // Icona Erase Cache
        class_2960 currentEraseIcon = eraseWaiting ? ERASE_CONFIRM_ICON : ERASE_ICON;

        // Same 2-pixel inset against the erase control at xPos+14, yPos+14.
        context.method_25290(
                class_10799.field_56883,
                currentEraseIcon,
                xPos + 16, yPos + 16,
                0, 0,
                8, 8,
                8, 8
        );

        // Testo "LOCKED" con class_124 (ARGB: FFFF5555)
        if (cache.isCacheLocked()) {
            context.method_27535(
                    this.field_22793,
                    class_2561.method_43470("LOCKED").method_27695(class_124.field_1061, class_124.field_1067),
                    xPos + 2, yPos + 32,
                    0xFFFF5555
            );
        }
    }

    /**
     * Used when the lock toggle is created and after each toggle; the state word takes field_1061
     * when locked and field_1060 when unlocked.
     */
    private class_2561 getTooltipText(boolean isLocked) {
        return class_2561.method_43470("Inventory Cache: ")
                .method_10852(isLocked ?
                        class_2561.method_43470("Locked").method_27692(class_124.field_1061) :
                        class_2561.method_43470("Unlocked").method_27692(class_124.field_1060));
    }
}
