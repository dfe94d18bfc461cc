/*
 * Blocks hotbar slot changes through setSelectedSlot for a local player inside an active time
 * stop.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public abstract class MixinLocalPlayer {

    @Inject(method = "setSelectedSlot", at = @At("HEAD"), cancellable = true)
    private void stopSlotChange(int slot, CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        class_746 self = (class_746)(Object)this;
        
        // This hook exempts only through isActivator, not isImmune as the other hooks do. It also
        // has no isAnimating check, so slots stay locked during the animation as well.
        if (TimeStopManager.isActivator(self.method_5667())) return;
        if (!TimeStopManager.isInRadius(self.method_24515())) return;
        
        ci.cancel();
    }
}
