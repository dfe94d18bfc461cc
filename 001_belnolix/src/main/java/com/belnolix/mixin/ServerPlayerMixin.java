package com.belnolix.mixin;

import com.belnolix.TimeLockMod;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side stun enforcement: zeros velocity and move speed, clears jumping
 * and sneaking, and holds yaw and pitch at the previous tick's values every
 * tick while the player is TimeLocked.
 */
@Mixin(class_3222.class)
public class ServerPlayerMixin {

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void stopPlayer(CallbackInfo ci) {
        class_3222 self = (class_3222) (Object) this;
        // Players who are not stunned return here with their tick untouched.
        if (!TimeLockMod.isStunned(self.method_5667())) return;

        // Freeze movement and look direction
        self.method_18800(0, 0, 0);
        self.field_6212 = 0;
        self.field_6250 = 0;
        self.method_6100(false);
        self.method_5660(false);
        // Yaw and pitch are held at the previous tick's values, so rotation sent by the client is
        // not kept.
        self.method_36456(self.field_5982);
        self.method_36457(self.field_6004);
        self.field_6241 = self.field_6259;
    }
}
