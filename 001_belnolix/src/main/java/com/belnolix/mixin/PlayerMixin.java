package com.belnolix.mixin;

import com.belnolix.client.TimeLockClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops the local player from applying movement input or changing look direction
 * during stun. Movement input is zeroed and the look direction is reset to the
 * previous tick's values so the player can neither walk nor turn.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class PlayerMixin {

    @Shadow public class_744 field_3913;

        @Inject(method = "method_6007", at = @At("HEAD"), cancellable = true)
    private void timelock$stopMovement(CallbackInfo ci) {
        class_746 self = (class_746) (Object) this;
        if (TimeLockClient.isClientStunned(self.method_5667())) {
            // Input is cleared before cancelling so that last tick's values are not kept while the
            // method body is skipped.
            field_3913.field_3905 = 0f;
            field_3913.field_3907     = 0f;
            field_3913.field_3904   = false;
            field_3913.field_3903     = false;
            ci.cancel();
        }
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void timelock$stopLook(CallbackInfo ci) {
        class_746 self = (class_746) (Object) this;
        if (TimeLockClient.isClientStunned(self.method_5667())) {
            // Copying the previous-tick values back on each tick undoes any turn made since, so
            // the look stays fixed.
            self.method_36456(self.field_5982);
            self.method_36457(self.field_6004);
            self.field_6241 = self.field_6259;
        }
    }
}
