/*
 * Checks time-stop edge cases: permission level, a stop from a source with no player, the timing
 * of the grow, hold and shrink animation, the radius boundary and immunity, hiding the sphere,
 * dropping sounds, clearing the HUD flag every few polls, and which player may change slot. It
 * also loads a cast animation whose keyframe has only a pre vector, using a class loader that
 * prefers a file written for the test.
 */
package com.nordaza.timestop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1113;
import net.minecraft.class_1308;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeStopRulesTest extends HostTest {

    @Test
    void commandsNeedOpLevelTwoAPlayerToStopTimeAndTargetsThatExist() {
        CommandDispatcher<class_2168> dispatcher = host.server.getCommandManager().getDispatcher();
        // A source at level 1 sits below the required level 2, so each command fails. An unknown
        // target fails even with enough permission.
        class_2168 player = new class_2168(host.server, steve, 1);
        for (String command : new String[]{"timestop", "timeadd Alex", "timeremove Alex"}) {
            assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, player));
        }
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("timeadd Nobody", host.source(steve)));
        // A level-4 source with no entity runs /timestop without throwing, but no stop starts.
        host.server.getCommandManager().execute(new class_2168(host.server, null, 4), "timestop");
        assertFalse(TimeStopManager.isActive());
    }

    @Test
    void theAnimationRampsUpHoldsAndRampsDownOnlyWhileActive() {
        long now = System.currentTimeMillis();
        // A start time of 0 lies far in the past, and while inactive the progress reads as full.
        TimeStopManager.setAnimationStartTime(0);
        assertEquals(1.0f, TimeStopManager.getAnimationProgress());
        // 375 ms in gives about half progress. The manager counts as animating only once it is
        // active.
        TimeStopManager.setAnimationStartTime(now - 375);
        assertEquals(0.5f, TimeStopManager.getAnimationProgress(), 0.05f);
        assertFalse(TimeStopManager.isAnimating());
        TimeStopManager.setActive(true);
        assertTrue(TimeStopManager.isAnimating());
        // 3000 ms in is the hold: progress is 1.0 and it is not animating. 5625 ms is about
        // halfway down, and 7000 ms has reached zero.
        TimeStopManager.setAnimationStartTime(now - 3000);
        assertEquals(1.0f, TimeStopManager.getAnimationProgress());
        assertFalse(TimeStopManager.isAnimating());
        TimeStopManager.setAnimationStartTime(now - 5625);
        assertEquals(0.5f, TimeStopManager.getAnimationProgress(), 0.05f);
        TimeStopManager.setAnimationStartTime(now - 7000);
        assertEquals(0.0f, TimeStopManager.getAnimationProgress());
        assertFalse(TimeStopManager.isAnimating());
    }

    @Test
    void theRadiusCountsOnlyWhileActiveAndTheActivatorAndImmuneMobsAreSpared() {
        // While the stop is inactive, even the centre itself is out of range.
        TimeStopManager.setCenter(class_2338.field_10980);
        assertFalse(TimeStopManager.isInRadius(class_2338.field_10980));
        sync(true, alex, 1000);
        // After the sync the centre is Alex's block at x = 2. The block at x = 12 is exactly 10
        // away and counts as inside, while adding 1 on z gives about 10.05 and falls outside.
        assertTrue(TimeStopManager.isInRadius(new class_2338(12, 64, 0)));
        assertFalse(TimeStopManager.isInRadius(new class_2338(12, 64, 1)));
        assertTrue(TimeStopManager.isImmune(alex.method_5667()));
        class_1308 mob = new class_1308(host.server.method_30002(), "Zombie");
        // A permanently immune mob keeps its AI when freezeMob is called.
        TimeStopManager.addPermanentImmune(mob.method_5667());
        TimeStopManager.freezeMob(mob);
        assertFalse(mob.isAiDisabled());
        TimeStopManager.removePermanentImmune(mob.method_5667());
    }

    @Test
    void theSphereIsHiddenFromAnAffectedPlayerInsideAndOpaqueOutside() {
        sync(true, alex, 1000);
        // For an affected player inside, the sphere is drawn with no vertices. From outside, its
        // first vertex has alpha 1.0.
        assertTrue(sphere().vertices().isEmpty());
        local.setPosition(30, 64, 0);
        host.tick();
        assertEquals(1.0f, sphere().vertices().get(0)[6]);
    }

    @Test
    void aSoundExactlyAtTheRadiusIsDropped() {
        sync(true, alex, 1000);
        local.setPosition(30, 64, 0);
        int heard = client.soundSystem.played.size();
        // Steve has moved outside, and a sound placed at this point in the zone is dropped.
        client.soundSystem.method_4854(new class_1113(new class_3414(new class_2960("minecraft", "step")), 10.5, 64.5, 0.5));
        assertEquals(heard, client.soundSystem.played.size());
    }

    @Test
    void theHiddenHudFlagIsClearedOnEveryFifthKeyboardPoll() {
        sync(true, alex, 1000);
        client.field_1690.field_1842 = true;
        // The first four polls leave the flag set, and the fifth clears it.
        for (int i = 0; i < 4; i++) client.keyboard.method_1474();
        assertTrue(client.field_1690.field_1842);
        client.keyboard.method_1474();
        assertFalse(client.field_1690.field_1842);
    }

    @Test
    void onlyTheActivatorMayChangeSlotInside() {
        sync(true, alex, 1000);
        // Even with permanent immunity, Steve cannot change slot while Alex is the one who started
        // the stop. Once Steve is the activator, the slot changes.
        TimeStopManager.addPermanentImmune(steve.method_5667());
        local.setSelectedSlot(4);
        assertEquals(0, local.getSelectedSlot());
        sync(true, steve, 1000);
        local.setSelectedSlot(4);
        assertEquals(4, local.getSelectedSlot());
        // Sets the slot back to 0, which other tests assert.
        local.setSelectedSlot(0);
    }

    @Test
    void aCastAnimationKeyframeWithOnlyAPreVectorIsLoaded(@TempDir Path dir) throws Exception {
        Path json = dir.resolve("assets/nordaza/animations/timestop_cast.json");
        Files.createDirectories(json.getParent());
        // The keyframe at 0.0 has only a pre vector and the one at 1.0 only a post vector.
        Files.writeString(json, "{\"animations\": {\"animation\": {\"bones\": {\"right_arm\": {\"rotation\": {"
                + "\"0.0\": {\"pre\": {\"vector\": [-90, 0, 0]}}, \"1.0\": {\"post\": {\"vector\": [0, 0, 0]}}}}}}}}");
        URL classes = CastAnimation.class.getProtectionDomain().getCodeSource().getLocation();
        // Loads its own CastAnimation, which finds this file in place of the bundled one.
        ClassLoader loader = new URLClassLoader(new URL[]{dir.toUri().toURL(), classes}, CastAnimation.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Any class whose name starts with CastAnimation's name, nested ones included, is
                // defined here rather than passed to the parent. This gives a fresh copy with its
                // own static instance.
                if (!name.startsWith(CastAnimation.class.getName())) return super.loadClass(name, resolve);
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }

            @Override
            public URL getResource(String name) {
                // Looks only in this loader's own URLs, with the temp directory first, so the
                // parent's bundled file is never found.
                return findResource(name);
            }
        };
        // Reflection is needed because this class is not the CastAnimation that the test code
        // compiled against.
        Class<?> type = loader.loadClass(CastAnimation.class.getName());
        Object animation = type.getMethod("getInstance").invoke(null);
        // At time 0, the loaded keyframe gives its pre vector, -90 on the first axis.
        assertArrayEquals(new float[]{-90, 0, 0}, (float[]) type.getMethod("getBoneTransform", String.class, boolean.class).invoke(animation, "right_arm", true));
    }
}
