/*
 * Freezes a local player's movement while a time stop is active. If the player is not immune and
 * stands inside the radius, the hook zeroes the shadowed input object's two numbers and clears its
 * two flags, then cancels method_6007 at its head.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class MixinClientPlayerEntity {
    
    @Shadow
    public class_744 field_3913;

    @Inject(method = "method_6007", at = @At("HEAD"), cancellable = true)
    private void stopMovement(CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        class_746 self = (class_746)(Object)this;

        if (TimeStopManager.isImmune(self.method_5667())) return;
        if (!TimeStopManager.isInRadius(self.method_24515())) return;
        
        // The values are cleared before the cancel, so the object holds zero and false instead of
        // whatever it last stored, even though the rest of method_6007 never runs.
        field_3913.field_3905 = 0;
        field_3913.field_3907 = 0;
        field_3913.field_3904 = false;
        field_3913.field_3903 = false;
        
        ci.cancel();
    }
}
