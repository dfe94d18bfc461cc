package io.github.apace100.apoli.networking;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Apoli's client-to-server packet handlers: a player using active powers.
 */
public final class ModPacketsC2S {
    /** Each use, as "player power". */
    public static final List<String> USED = new CopyOnWriteArrayList<>();

    private ModPacketsC2S() {
    }

    /** Reads a count, then that many power ids, and uses each. */
    public static void useActivePowers(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender) {
        for (int count = buf.readInt(); count > 0; count--) {
            String use = player + " " + buf.method_19772();
            USED.add(use);
            System.out.println("Power used: " + use);
        }
    }
}
