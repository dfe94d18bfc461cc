/*
 * Client-only head injections on four class_310 methods, all gated by timelock$isBlocked. That
 * check reads the client player from class_310.method_1551().field_1724 rather than from the
 * injected instance, so stun state is looked up through TimeLockClient on every call.
 */
package com.belnolix.mixin;

import com.belnolix.client.TimeLockClient;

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
 * Blocks player inputs during stun — attacks, item use, pick-block,
 * and keybindings.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftMixin {

    private boolean timelock$isBlocked() {
        class_746 player = class_310.method_1551().field_1724;
        // When field_1724 is null there is no player to look up, so nothing is blocked.
        return player != null && TimeLockClient.isClientStunned(player.method_5667());
    }

    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void timelock$stopAttack(CallbackInfoReturnable<Boolean> cir) {
        // method_1536 returns a boolean, so false is returned and its body is skipped instead of a
        // plain cancel.
        if (timelock$isBlocked()) cir.setReturnValue(false);
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void timelock$stopUseItem(CallbackInfo ci) {
        if (timelock$isBlocked()) ci.cancel();
    }

    @Inject(method = "method_1511", at = @At("HEAD"), cancellable = true)
    private void timelock$stopPickBlock(CallbackInfo ci) {
        if (timelock$isBlocked()) ci.cancel();
    }

    @Inject(method = "method_1508", at = @At("HEAD"), cancellable = true)
    private void timelock$stopKeybinds(CallbackInfo ci) {
        if (timelock$isBlocked()) ci.cancel();
    }
}
