/*
 * Hooks the return of class_636's method_2906 on the client only, receiving its sync id, slot id,
 * button, action type and player arguments.
 */
package clov.desort.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {

    /**
     * At RETURN, the target method has already finished, so the hook sees the arguments after the
     * click was handled.
     */
    @Inject(
            method = "method_2906",
            at = @At("RETURN")
    )
    private void onClickSlot(
            int syncId,
            int slotId,
            int button,
            class_1713 actionType,
            class_1657 player,
            CallbackInfo ci
    ) {
    }
}
