/*
 * Runs five head injections on class_1309 that each look up the entity's method_5667 value in
 * TimeLockMod.isStunned and act only when it reports true. Nothing is stored here; all stun state
 * lives in TimeLockMod and is read again on every call. Two handlers cancel the original method,
 * two force a false return, and the method_5773 hook only resets values and then lets the original
 * body run.
 */
package com.belnolix.mixin;

import com.belnolix.TimeLockMod;

import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks entity-level travel (horizontal movement), AI, attacks and pushing
 * for stunned living entities.
 *
 * Cancelling at the living-entity level lets every subclass inherit the protection.
 */
@Mixin(class_1309.class)
public class EntityMixin {

    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void onTravel(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not declared as a subtype of
        // class_1309, so Java rejects a direct cast.
        class_1309 entity = (class_1309)(Object)this;
        if (TimeLockMod.isStunned(entity.method_5667())) {
            ci.cancel();
        }
    }

    @Inject(method = "method_6007", at = @At("HEAD"), cancellable = true)
    private void onAiStep(CallbackInfo ci) {
        class_1309 entity = (class_1309)(Object)this;
        if (TimeLockMod.isStunned(entity.method_5667())) {
            // The original body is skipped, so these values stay as set here until the next
            // unstunned call.
            entity.method_18799(class_243.field_1353);
            entity.method_6125(0);
            entity.field_6212  = 0;
            entity.field_6227 = 0;
            entity.field_6250 = 0;
            entity.field_42108.method_48567(0);
            entity.field_42108.method_48572(0);
            ci.cancel();
        }
    }

    @Inject(method = "method_18395", at = @At("HEAD"), cancellable = true)
    private void onCanAttack(CallbackInfoReturnable<Boolean> cir) {
        class_1309 entity = (class_1309)(Object)this;
        if (TimeLockMod.isStunned(entity.method_5667())) {
            // On a cancellable returnable, setReturnValue also cancels, so the original method
            // body never runs and callers see false.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5810", at = @At("HEAD"), cancellable = true)
    private void onIsPushable(CallbackInfoReturnable<Boolean> cir) {
        class_1309 entity = (class_1309)(Object)this;
        if (TimeLockMod.isStunned(entity.method_5667())) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Not cancellable: the resets happen first and the original tick body then runs normally.
     */
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        class_1309 entity = (class_1309)(Object)this;
        if (TimeLockMod.isStunned(entity.method_5667())) {
            entity.method_18799(class_243.field_1353);
            entity.field_42108.method_48567(0);
        }
    }
}
