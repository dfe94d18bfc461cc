package com.nordaza.timestop;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2540;
import net.minecraft.class_289;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;

import standin.Host;

/**
 * Boots the stand-in host once, as the console does, and puts it back after each test, once the
 * client has taken the packets still on their way.
 */
abstract class HostTest {
    static final Host host = Host.boot("Steve", "Alex");
    final class_3222 steve = host.player("Steve");
    final class_3222 alex = host.player("Alex");
    final class_310 client = host.client;
    final class_746 local = client.field_1724;

    /** The time stop sync a client gets, for a stop that the activator began ago ms before now. */
    void sync(boolean active, class_3222 activator, long ago) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        buf.method_10807(activator.method_24515());
        buf.writeDouble(TimeStopMod.RADIUS);
        buf.method_10797(activator.method_5667());
        buf.writeLong(System.currentTimeMillis() - ago);
        ServerPlayNetworking.send(steve, TimeStopMod.TIME_STOP_SYNC, buf);
        host.tick();
    }

    /** The sphere drawn in the last frame, or null. */
    static class_289.Draw sphere() {
        return class_289.method_1348().draws.stream()
                .filter(d -> d.mode() == class_293.class_5596.field_27380).findFirst().orElse(null);
    }

    @AfterEach
    void reset() {
        host.tick();
        TimeStopManager.setActive(false);
        TimeStopManager.removePermanentImmune(steve.method_5667());
        TimeStopManager.removePermanentImmune(alex.method_5667());
        host.server.method_30002().getEntities().removeIf(e -> !(e instanceof class_3222));
        for (class_1297 player : List.<class_1297>of(steve, alex, local)) {
            player.setPosition(player == alex ? 2 : 0, 64, 0);
            player.method_18800(0, 0, 0);
        }
        local.field_3913.field_3905 = 0;
        client.field_1690.field_1842 = false;
        client.pressedKeys.clear();
    }
}
