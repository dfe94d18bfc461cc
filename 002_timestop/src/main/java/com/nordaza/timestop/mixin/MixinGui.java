/*
 * Changes the HUD of a local player caught in a time stop. One hook paints a solid colour over the
 * whole window before method_1753 draws, and three other hooks cancel their targets outright. Both
 * paths apply the same tests: the stop is active, it is past its animation, a player exists, the
 * player is not immune and the player is inside the radius. isBlocked holds these tests for the
 * cancelling hooks, and renderPurpleScreen repeats them inline.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class MixinGui {

    @Inject(method = "method_1753", at = @At("HEAD"))
    private void renderPurpleScreen(class_332 guiGraphics, float tickDelta, CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        // During the animation phase nothing is drawn or hidden, so the overlay appears only once
        // isAnimating turns false.
        if (TimeStopManager.isAnimating()) return;

        class_310 client = class_310.method_1551();
        // A null field_1724 ends the hook here, before the calls below are made on it.
        if (client.field_1724 == null) return;

        class_746 player = client.field_1724;
        if (TimeStopManager.isImmune(player.method_5667())) return;

        if (!TimeStopManager.isInRadius(player.method_24515())) return;

        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        // The colour is ARGB with alpha 0xFF, so the fill from (0,0) to (width,height) is fully
        // opaque, and anything method_1753 draws afterwards lands on top of it.
        guiGraphics.method_25294(0, 0, width, height, 0xFF4B0082);
    }

    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void hideHotbar(float tickDelta, class_332 guiGraphics, CallbackInfo ci) {
        if (isBlocked()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1754", at = @At("HEAD"), cancellable = true)
    private void hideExperienceBar(class_332 guiGraphics, int x, CallbackInfo ci) {
        if (isBlocked()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1760", at = @At("HEAD"), cancellable = true)
    private void hideHealthBars(class_332 guiGraphics, CallbackInfo ci) {
        if (isBlocked()) {
            ci.cancel();
        }
    }

    private boolean isBlocked() {
        if (!TimeStopManager.isActive()) return false;
        if (TimeStopManager.isAnimating()) return false;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return false;

        class_746 player = client.field_1724;
        if (TimeStopManager.isImmune(player.method_5667())) return false;

        if (!TimeStopManager.isInRadius(player.method_24515())) return false;
        
        return true;
    }
}
