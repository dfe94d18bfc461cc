/*
 * Silences sounds for a non-immune local player once the stop is past its animation. Every sound
 * is dropped while the player is inside the radius. A player outside it loses only sounds whose
 * position is no farther than the radius from the center.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public class MixinSoundEngine {

    @Inject(method = "method_4854", at = @At("HEAD"), cancellable = true)
    private void blockSound(class_1113 sound, CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        if (TimeStopManager.isAnimating()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        class_746 player = client.field_1724;

        if (TimeStopManager.isImmune(player.method_5667())) return;

        boolean playerInside = TimeStopManager.isInRadius(player.method_24515());

        if (playerInside) {
            ci.cancel();
            return;
        }

        double sx = sound.method_4784();
        double sy = sound.method_4779();
        double sz = sound.method_4778();
        class_243 soundPos = new class_243(sx, sy, sz);
        
        // getCenter is converted with method_24953 into a class_243, the same type as soundPos, so
        // that method_1022 can compare the two.
        class_243 center = class_243.method_24953(TimeStopManager.getCenter());
        
        double distance = soundPos.method_1022(center);
        // The test is inclusive, so a sound whose computed distance equals getRadius() exactly is
        // cancelled as well.
        if (distance <= TimeStopManager.getRadius()) {
            ci.cancel();
        }
    }
}
