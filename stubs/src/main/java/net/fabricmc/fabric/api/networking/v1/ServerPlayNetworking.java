package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

/**
 * Stand-in for Fabric API's ServerPlayNetworking: a packet goes straight to the player's client in
 * this process, or nowhere when the player has none.
 */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** Hands a copy of the buffer's readable bytes to the player's client, leaving the buffer unread. */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        class_310 client = player.networkHandler.client;
        if (client != null) ClientPlayNetworking.receive(client, channel, new class_2540(buf));
    }
}
