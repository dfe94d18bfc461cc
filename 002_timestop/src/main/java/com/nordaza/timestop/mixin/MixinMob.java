/*
 * Stops mob updates inside an active time stop. When a class_1308 stands within the radius, the
 * hook hands it to TimeStopManager.freezeMob and then cancels method_6023 at its head. No immunity
 * check is made, so every mob in range is held.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1308.class)
public class MixinMob {

    @Inject(method = "method_6023", at = @At("HEAD"), cancellable = true)
    private void stopMobAI(CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        class_1308 self = (class_1308)(Object)this;
        
        if (!TimeStopManager.isInRadius(self.method_24515())) return;
        
        TimeStopManager.freezeMob(self);
        ci.cancel();
    }
}
