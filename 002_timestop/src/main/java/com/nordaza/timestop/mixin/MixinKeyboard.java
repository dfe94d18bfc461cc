/*
 * Keeps a non-immune player from toggling field_1842 while a time stop is active. blockF1 swallows
 * the key event and clears the flag. forceDisableF1 clears the same flag on every fifth call of
 * method_1474, which catches a flag that was set another way. Neither hook checks the radius or
 * the animation state, so the player is affected wherever they stand.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public class MixinKeyboard {

    // 290 is the GLFW key code for F1 (toggles the hidden HUD)
    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void blockF1(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        if (key == 290 && TimeStopManager.isActive()) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null && !TimeStopManager.isImmune(client.field_1724.method_5667())) {
                // Cancelling at the head drops the event for every action value, so both press and
                // release of the key are swallowed.
                ci.cancel();
                
                if (client.field_1690.field_1842) {
                    client.field_1690.field_1842 = false;
                }
            }
        }
    }
    
    /**
     * Per-instance counter. It goes back to zero whenever the stop is inactive, so counting starts
     * fresh at the next activation.
     */
    private int tickCounter = 0;

    // Every 5 calls, force the HUD back on in case it was hidden some other way
    @Inject(method = "method_1474", at = @At("HEAD"))
    private void forceDisableF1(CallbackInfo ci) {
        if (TimeStopManager.isActive()) {
            tickCounter++;
            if (tickCounter >= 5) {
                tickCounter = 0;
                class_310 client = class_310.method_1551();
                if (client.field_1724 != null && !TimeStopManager.isImmune(client.field_1724.method_5667())) {
                    if (client.field_1690.field_1842) {
                        client.field_1690.field_1842 = false;
                    }
                }
            }
        } else {
            tickCounter = 0;
        }
    }
}
