/*
 * Stops look-direction changes for any class_1297 caught in an active time stop. It cancels
 * method_5872 at its head, so the two rotation arguments are thrown away and the stored rotation
 * stays as it was.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public class MixinEntity {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void stopLookDirection(double yRot, double xRot, CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        class_1297 self = (class_1297)(Object)this;

        // Immunity is checked before position, so an immune entity is never held wherever it
        // stands.
        if (TimeStopManager.isImmune(self.method_5667())) return;
        if (!TimeStopManager.isInRadius(self.method_24515())) return;
        
        ci.cancel();
    }
}
