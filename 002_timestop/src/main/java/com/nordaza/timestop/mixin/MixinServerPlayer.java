/*
 * Has no Environment annotation, unlike the client hooks. At the head of each method_5773 call,
 * for a non-immune class_3222 inside an active stop's radius, it calls method_18800 with zeros,
 * zeroes two fields and passes false to method_6100 and method_5660.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public class MixinServerPlayer {
    
    /**
     * Not cancellable, so the body of the target still runs after these resets, and they only
     * clear state at its start.
     */
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void stopPlayerMovement(CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        class_3222 self = (class_3222)(Object)this;
        
        if (TimeStopManager.isImmune(self.method_5667())) return;
        if (!TimeStopManager.isInRadius(self.method_24515())) return;
        
        self.method_18800(0, 0, 0);
        self.field_6212 = 0;
        self.field_6250 = 0;
        self.method_6100(false);
        self.method_5660(false);
    }
}
