/*
 * Runs the time-stop features end to end from the local player's side, Steve's. The zone starts
 * with a command, or with a sync packet that HostTest's sync builds to act as if a stop began a
 * given number of milliseconds ago. Tests check the zone centre and radius, immunity commands and
 * their packet, the sphere's growth and colours, the overlay and HUD for an affected player, sound
 * filtering, and freezing of players, mobs, items and projectiles. They also cover blocking of
 * active powers, the cast animation's keyframes, and a console run of commands from both mods.
 * HostTest's reset ends the stop and moves every player back after each test.
 */
package com.nordaza.timestop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnolix.TimeLockData;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.networking.ModPacketsC2S;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1113;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_289;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

import org.junit.jupiter.api.Test;

import standin.Console;

class TimeStopJobsTest extends HostTest {

    /**
     * A plain sound used to check which sounds get through.
     */
    static final class_3414 STEP = new class_3414(new class_2960("minecraft", "step"));

    @Test
    void timestopStopsTimeAroundThePlayerAndEndsSixSecondsAfterTheLastOne() {
        host.run(steve, "/timestop");
        assertTrue(TimeStopManager.isActive());
        // The zone is centred on Steve's block position with a radius of 10, and its start sound
        // is the last one the client plays.
        assertEquals(steve.method_24515(), TimeStopManager.getCenter());
        assertEquals(10, TimeStopManager.getRadius());
        host.tick();
        assertEquals("nordaza:timestop", client.soundSystem.played.get(client.soundSystem.played.size() - 1).sound().id().toString());
        host.tickUntil(() -> false, 1000);
        long start = System.currentTimeMillis();
        // A second /timestop after about a second restarts the countdown. The at-least-6000 ms
        // check is timed from this second call.
        host.run(steve, "/timestop");
        assertTrue(host.tickUntil(() -> !TimeStopManager.isActive(), 10000));
        assertTrue(System.currentTimeMillis() - start >= 6000);
    }

    @Test
    void timeaddAndTimeremoveChangeImmunityAndCountTheTargets() {
        class_2168 source = host.source(steve);
        // @a selects both players. The feedback lines checked below report the counts, 2 added and
        // then 1 removed.
        host.server.getCommandManager().execute(source, "timeadd @a");
        assertTrue(TimeStopManager.isImmune(steve.method_5667()) && TimeStopManager.isImmune(alex.method_5667()));
        host.server.getCommandManager().execute(source, "timeremove Alex");
        assertFalse(TimeStopManager.isImmune(alex.method_5667()));
        assertTrue(source.feedback.get(0).contains("Добавлено 2 "));
        assertTrue(source.feedback.get(1).contains("Убрано 1 "));
    }

    @Test
    void theClientFollowsTheSyncPacketsAndShowsTheHudOfAnAffectedPlayer() {
        // The hidden-HUD flag is set first. Because Steve is affected by Alex's stop, the client
        // must clear it.
        client.field_1690.field_1842 = true;
        sync(true, alex, 0);
        assertTrue(TimeStopManager.isActive() && TimeStopManager.isActivator(alex.method_5667()));
        assertFalse(client.field_1690.field_1842);

        UUID someone = UUID.randomUUID();
        // The immunity packet is a boolean followed by the id. It is removed again afterwards,
        // because immunity state is shared.
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(true);
        buf.method_10797(someone);
        ServerPlayNetworking.send(steve, TimeStopMod.IMMUNE_SYNC, buf);
        host.tick();
        assertTrue(TimeStopManager.isImmune(someone));
        TimeStopManager.removePermanentImmune(someone);
    }

    /** The largest distance of a sphere vertex from the zone's centre, in camera space. */
    double drawnRadius() {
        // Vertices are in camera space, so the zone centre is moved into the same space before
        // distances are measured. The largest distance is returned.
        class_243 centre = class_243.method_24953(TimeStopManager.getCenter());
        class_243 camera = client.field_1773.method_19418().method_19326();
        double radius = 0;
        for (float[] v : sphere().vertices()) {
            radius = Math.max(radius, new class_243(v[0], v[1], v[2]).method_1022(new class_243(
                    centre.field_1352 - camera.field_1352, centre.field_1351 - camera.field_1351, centre.field_1350 - camera.field_1350)));
        }
        return radius;
    }

    @Test
    void theSphereGrowsHoldsAndShrinksInTheImmunePlayersColours() {
        // At 375 ms the sphere is still growing, and at 5625 ms it is shrinking. In both cases the
        // drawn radius lies between 3 and 7. At 1000 ms it holds at the full 10.
        sync(true, steve, 375);
        assertTrue(drawnRadius() > 3 && drawnRadius() < 7);
        sync(true, steve, 1000);
        assertEquals(8320, sphere().vertices().size());
        assertEquals(10, drawnRadius(), 0.01);
        // The four values after the position of the first vertex hold the colour checked here.
        assertArrayEquals(new float[]{0.3f, 0, 0.5f, 0.4f}, java.util.Arrays.copyOfRange(sphere().vertices().get(0), 3, 7));
        sync(true, steve, 5625);
        assertTrue(drawnRadius() > 3 && drawnRadius() < 7);
    }

    @Test
    void anAffectedPlayerGetsThePurpleOverlayWithoutHotbarBarsOrF1() {
        sync(true, alex, 1000);
        List<int[]> fills = client.lastHud.fills;
        assertEquals(1, fills.size());
        // An affected player gets exactly one fill, in this colour. Pressing key 290 does not hide
        // the HUD.
        assertEquals(0xFF4B0082, fills.get(0)[4]);
        client.keyboard.method_1466(0, 290, 0, 1, 0);
        assertFalse(client.field_1690.field_1842);
    }

    @Test
    void insideNothingIsHeardAndOutsideSoundsFromInsideAreDropped() {
        sync(true, alex, 1000);
        int heard = client.soundSystem.played.size();
        // Steve is inside and affected, so even a sound far outside is dropped. Once Steve moves
        // outside, a sound from inside is dropped while the far one plays, which adds exactly one.
        client.soundSystem.method_4854(new class_1113(STEP, 100, 64, 100));
        local.setPosition(30, 64, 0);
        client.soundSystem.method_4854(new class_1113(STEP, 3, 64, 3));
        assertEquals(heard, client.soundSystem.played.size());
        client.soundSystem.method_4854(new class_1113(STEP, 100, 64, 100));
        assertEquals(heard + 1, client.soundSystem.played.size());
    }

    @Test
    void aFrozenPlayerCanNeitherMoveLookChangeSlotAttackUsePickNorHandleInput() {
        sync(true, alex, 1000);
        local.field_3913.field_3905 = 1;
        float yaw = local.method_36454();
        local.method_5872(40, 0);
        local.setSelectedSlot(4);
        client.crosshairTarget = alex;
        assertFalse(client.method_1536());
        client.method_1583();
        client.method_1511();
        client.keyboard.method_1466(0, '3', 0, 1, 0);
        // Server-side motion and a jump on Steve are rejected as well, as the checks on steve's
        // position and jump flag show after the tick.
        steve.method_18800(1, 0, 0);
        steve.method_6100(true);
        host.tick();
        assertEquals(0, local.field_3913.field_3905);
        assertEquals(yaw, local.method_36454());
        assertEquals(0, local.getSelectedSlot());
        assertEquals(0, client.itemUses + client.blockPicks);
        // The positions are compared as text, so any movement at all fails the test.
        assertEquals("(0.0, 64.0, 0.0)", local.method_19538() + "");
        assertEquals("(0.0, 64.0, 0.0)", steve.method_19538() + "");
        assertFalse(steve.isJumping());
    }

    @Test
    void mobsItemsAndProjectilesInsideFreezeUntilTheEndOrImmunity() {
        class_1937 world = host.server.method_30002();
        class_1308 zombie = new class_1308(world, "Zombie"), skeleton = new class_1308(world, "Skeleton");
        class_1542 item = new class_1542(world);
        class_1676 arrow = new class_1676(world);
        zombie.setPosition(3, 64, 3);
        skeleton.setPosition(-3, 64, 3);
        item.setPosition(1, 64, 1);
        // The item and the arrow are given motion, so their unchanged positions after two ticks
        // show they are frozen.
        item.method_18800(0, 1, 0);
        arrow.setPosition(-1, 64, 1);
        arrow.method_18800(1, 0, 0);
        List.of(zombie, skeleton, item, arrow).forEach(world::addEntity);
        sync(true, alex, 1000);
        String before = zombie.method_19538() + " " + item.method_19538() + " " + arrow.method_19538();
        host.tick();
        host.tick();
        assertEquals(before, zombie.method_19538() + " " + item.method_19538() + " " + arrow.method_19538());
        assertTrue(zombie.isAiDisabled() && skeleton.isAiDisabled());

        // Making the zombie immune turns its AI back on at once. Ending the stop with sync false
        // releases the skeleton.
        host.run(steve, "/timeadd " + zombie.method_5667());
        assertFalse(zombie.isAiDisabled());
        sync(false, alex, 0);
        assertFalse(skeleton.isAiDisabled());
    }

    @Test
    void anAffectedPlayerInsideCannotUseActivePowers() {
        sync(true, alex, 1000);
        for (var player : List.of(steve, alex)) {
            class_2540 buf = PacketByteBufs.create();
            buf.writeInt(1);
            buf.method_10814("origins:launch");
            // Each player sends the same one-power packet. Steve is affected, so his is dropped
            // and his powers are resynced. Alex started the stop, so his goes through.
            ModPacketsC2S.useActivePowers(host.server, player, player.networkHandler, buf, null);
        }
        assertEquals(List.of(steve), PowerHolderComponent.SYNCED);
        assertEquals(List.of("Alex origins:launch"), ModPacketsC2S.USED);
    }

    @Test
    void theCastAnimationRunsItsBoneKeyframes() {
        CastAnimation animation = CastAnimation.getInstance();
        animation.play();
        // A quarter second in, right_arm reads -45 for true and zeros for false. After 1.6 more
        // seconds, playback has ended.
        animation.tick(0.25f);
        assertArrayEquals(new float[]{-45, 0, 0}, animation.getBoneTransform("right_arm", true), 0.001f);
        assertArrayEquals(new float[]{0, 0, 0}, animation.getBoneTransform("right_arm", false));
        animation.tick(1.6f);
        assertFalse(animation.isPlaying());
    }

    @Test
    void theConsoleRunsTypedCommandsOfBothModsAsTheLocalPlayer() throws Exception {
        // The console reads System.in and prints to System.out, so both are swapped and then
        // restored in finally, even if main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // One command from each mod, each run as Steve. The printed line starts with the
            // player's name in brackets.
            System.setIn(new ByteArrayInputStream("/timeadd Alex\n/timelock add Steve\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Console.main(new String[]{"Steve", "Alex"});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("[Steve] §aДобавлено 1 "));
        assertTrue(TimeLockData.hasAbility(steve.method_5667()));
        // Takes away the time-lock ability that the console granted.
        TimeLockData.setAbility(steve.method_5667(), false);
    }
}
