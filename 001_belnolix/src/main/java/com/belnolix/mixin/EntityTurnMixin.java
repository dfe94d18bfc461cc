/*
 * Client-only head injection into class_1297's method_5872, which takes yaw and pitch deltas. It
 * cancels the call whenever TimeLockClient.isClientStunned reports the entity's method_5667 value,
 * so those deltas are discarded.
 */
package com.belnolix.mixin;

import com.belnolix.client.TimeLockClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents the stunned client player from changing look direction by
 * cancelling the entity's turn handler.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public class EntityTurnMixin {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void timelock$stopTurn(double yaw, double pitch, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        // Checks each entity's own method_5667 value against TimeLockClient, not just the local
        // player's.
        if (TimeLockClient.isClientStunned(self.method_5667())) {
            ci.cancel();
        }
    }
}
