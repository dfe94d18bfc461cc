/*
 * All four hooks inject at the head of their targets and share isBlocked. Three of them cancel
 * targets that return nothing, while stopAttack makes method_1536 return false, because that
 * target yields a boolean.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks attacking, item use, pick-block and input handling for an affected local player. Every
 * hook uses one shared check.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MixinMinecraftClient {
    
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void stopAttack(CallbackInfoReturnable<Boolean> cir) {
        if (isBlocked()) {
            // setReturnValue also cancels the call, so the body of method_1536 is skipped and its
            // callers see false.
            cir.setReturnValue(false);
        }
    }
    
    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void stopItemUse(CallbackInfo ci) {
        if (isBlocked()) ci.cancel();
    }
    
    @Inject(method = "method_1511", at = @At("HEAD"), cancellable = true)
    private void stopPickBlock(CallbackInfo ci) {
        if (isBlocked()) ci.cancel();
    }
    
    @Inject(method = "method_1508", at = @At("HEAD"), cancellable = true)
    private void stopInputEvents(CallbackInfo ci) {
        if (isBlocked()) ci.cancel();
    }

    /**
     * Returns true only when the stop is active, past its animation, a player exists, the player
     * is not immune and the player is inside the radius. If any test fails it returns false and
     * the original call runs.
     */
    private boolean isBlocked() {
        if (!TimeStopManager.isActive()) return false;
        // While the animation runs, all input passes through untouched.
        if (TimeStopManager.isAnimating()) return false;

        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return false;
        
        if (TimeStopManager.isImmune(player.method_5667())) return false;
        if (!TimeStopManager.isInRadius(player.method_24515())) return false;
        
        return true;
    }
}
