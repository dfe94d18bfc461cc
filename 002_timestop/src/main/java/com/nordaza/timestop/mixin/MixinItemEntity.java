/*
 * Freezes item entities inside an active time stop by cancelling their method_5773 at its head.
 * There is no immunity check, so every item within the radius is held.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1542.class)
public class MixinItemEntity {

    @Inject(method = "method_5773", at = @At("HEAD"), cancellable = true)
    private void freezeItem(CallbackInfo ci) {
        class_1542 self = (class_1542)(Object)this;
        
        if (TimeStopManager.isActive()) {
            if (TimeStopManager.isInRadius(self.method_24515())) {
                // method_18800 is called with all three values at zero before the cancel, so this
                // reset happens even though the rest of the call is skipped.
                self.method_18800(0, 0, 0);
                ci.cancel();
            }
        }
    }
}
