package com.belnolix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_289;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;

import standin.Host;

/**
 * Boots the stand-in host once, as the console does, and settles it after each test.
 */
abstract class HostTest {
    static final Host host = Host.boot("Steve", "Alex");
    final class_3222 steve = host.player("Steve");
    final class_3222 alex = host.player("Alex");
    final class_310 client = host.client;

    @AfterEach
    void settle() {
        host.tickUntil(() -> false, 300);
        assertTrue(host.tickUntil(TimeLockMod.STUNNED_ENTITIES::isEmpty, 3000));
        host.server.method_30002().getEntities().removeIf(e -> !(e instanceof class_3222));
        steve.setHealth(20);
        alex.setHealth(20);
    }

    class_1308 mob(double x, double z) {
        class_1308 mob = new class_1308(host.server.method_30002(), "Zombie");
        mob.setPosition(x, 64, z);
        host.server.method_30002().addEntity(mob);
        return mob;
    }

    /** The afterimages drawn in the last frame: 6 boxes of 24 vertices each. */
    static List<class_289.Draw> ghosts() {
        return class_289.method_1348().draws.stream()
                .filter(d -> d.mode() == class_293.class_5596.field_27382 && d.vertices().size() == 144).toList();
    }

    /** Where a ghost stands: the middle of its body box, back from camera space. */
    static class_243 ghostPosition(class_289.Draw ghost) {
        double x = 0, z = 0;
        for (float[] v : ghost.vertices().subList(0, 24)) {
            x += v[0] / 24;
            z += v[2] / 24;
        }
        class_243 camera = host.client.field_1773.method_19418().method_19326();
        return new class_243(x + camera.field_1352, 0, z + camera.field_1350);
    }
}
