/*
 * Freezes projectiles inside an active time stop in the same way as the item hook. It calls
 * method_18800 with zeros and cancels method_5773 at its head, and it skips immunity.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1676;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1676.class)
public class MixinProjectile {

    @Inject(method = "method_5773", at = @At("HEAD"), cancellable = true)
    private void freezeProjectile(CallbackInfo ci) {
        // The cast to class_1297 is enough here, because only method_24515 and method_18800 are
        // called on self.
        class_1297 self = (class_1297)(Object)this;
        
        if (TimeStopManager.isActive()) {
            if (TimeStopManager.isInRadius(self.method_24515())) {
                self.method_18800(0, 0, 0);
                ci.cancel();
            }
        }
    }
}
