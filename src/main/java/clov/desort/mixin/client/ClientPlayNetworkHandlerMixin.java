package clov.desort.mixin.client;

import clov.desort.DeathSorterClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2724;
import net.minecraft.class_2775;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts client-side respawn and item pickup packets and forwards
 * them to the client instance.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    /**
     * Runs once the packet is on the game's thread, before the rest of the target method handles it.
     */
    @Inject(method = "method_11117", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11074", shift = At.Shift.AFTER))
    private void onPlayerRespawn(class_2724 packet, CallbackInfo ci) {
        DeathSorterClient client = DeathSorterClient.getInstance();

        // The null check keeps a packet arriving while no client instance exists from throwing
        // here.
        if (client != null) {
            client.onRespawnPacket();
        }
    }


    @Inject(method = "method_11150", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2600;method_11074", shift = At.Shift.AFTER))
    private void onItemPickupAnimation(class_2775 packet, CallbackInfo ci) {
        DeathSorterClient client = DeathSorterClient.getInstance();

        if (client != null) {
            client.onItemPickupEvent();
        }
    }
}
