/*
 * Blocks the useActivePowers handler in Apoli's ModPacketsC2S for a server player caught in a time
 * stop. remap = false on both the mixin and the injection keeps the target names exactly as
 * written, because the target belongs to that library and not to the game.
 */
package com.nordaza.timestop.mixin;

import com.nordaza.timestop.TimeStopManager;

import io.github.apace100.apoli.component.PowerHolderComponent;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "io/github/apace100/apoli/networking/ModPacketsC2S", remap = false)
public class OriginsPacketsMixin {
    
    @Inject(method = "useActivePowers", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blockUseActivePowers(MinecraftServer minecraftServer, class_3222 player, class_3244 handler, class_2540 buf, PacketSender sender, CallbackInfo ci) {
        if (!TimeStopManager.isActive()) return;
        
        // A null player, or one for which method_5805 is false, returns early, so the handler runs
        // normally.
        if (player == null || !player.method_5805()) return;
        
        UUID playerUuid = player.method_5667();
        
        if (TimeStopManager.isImmune(playerUuid)) return;
        
        if (!TimeStopManager.isInRadius(player.method_24515())) return;
        
        // The player's PowerHolderComponent is synced before the cancel, so that step still
        // happens even though the packet handler body is skipped.
        PowerHolderComponent.sync(player);
        ci.cancel();
    }
}
