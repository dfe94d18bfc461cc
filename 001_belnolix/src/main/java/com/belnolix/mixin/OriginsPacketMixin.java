/*
 * Head injection into Apoli's static useActivePowers packet handler. remap is false because the
 * target and method names are used as written rather than mapped. For a stunned sender it calls
 * PowerHolderComponent.sync and then drops the packet.
 */
package com.belnolix.mixin;

import com.belnolix.TimeLockMod;

import io.github.apace100.apoli.component.PowerHolderComponent;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks Apoli's useActivePowers packet handler from processing while the
 * sender is stunned, and forces a sync of their power state.
 */
@Mixin(targets = "io.github.apace100.apoli.networking.ModPacketsC2S", remap = false)
public class OriginsPacketMixin {

    /**
     * The handler must be static because the target method is static.
     */
    @Inject(method = "useActivePowers", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blockUseActivePowers(
            MinecraftServer server,
            class_3222 player,
            class_3244 handler,
            class_2540 buf,
            PacketSender responseSender,
            CallbackInfo ci) {
        // A null player skips the stun lookup and lets the packet proceed.
        if (player != null && TimeLockMod.isStunned(player.method_5667())) {
            PowerHolderComponent.sync(player);
            ci.cancel();
        }
    }
}
