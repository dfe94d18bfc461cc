/*
 * Runs the time-lock features end to end on a host booted with two players, Steve and Alex. The
 * features covered are commands saved to a data file, sound-marked bashes and their damage, stuns
 * and their sync to the client, input and power blocking while stunned, afterimage drawing, and
 * the animation command. TimeLockMod and TimeLockData keep their state in statics that live across
 * tests, so a test that grants the ability takes it away again before it ends. Stuns can be left
 * running, because HostTest's after-each step waits until the stunned map is empty.
 */
package com.belnolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnolix.client.TimeLockClient;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.networking.ModPacketsC2S;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_289;
import net.minecraft.class_5218;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class TimeLockJobsTest extends HostTest {

    /**
     * Counts the client's played sounds whose id text matches exactly. Nothing here clears the
     * list between tests, so callers take a count first and subtract it.
     */
    long heard(String sound) {
        return client.soundSystem.played.stream().filter(s -> s.sound().id().toString().equals(sound)).count();
    }

    @Test
    void timelockCommandsSaveTheAbilityAndServerStartReadsItBack() throws Exception {
        UUID uuid = steve.method_5667();
        Path file = host.server.method_27050(class_5218.field_24188).resolve("time_lock_data.json");
        host.run(steve, "/timelock add Steve");
        // The check matches the literal text "uuid": true, so it relies on the saved file putting
        // one space after the colon.
        assertTrue(Files.readString(file).contains("\"" + uuid + "\": true"));
        host.run(steve, "/timelock remove Steve");
        // Removing the ability keeps the entry in the file with false rather than deleting it, but
        // the in-memory set drops the player.
        assertTrue(Files.readString(file).contains("\"" + uuid + "\": false"));
        assertFalse(TimeLockMod.PLAYERS_WITH_ABILITY.contains(uuid));

        // Writing the file by hand and then firing the server-started event checks that startup
        // reads the set back from disk. The closing setAbility false leaves the saved state clear
        // for later tests.
        Files.writeString(file, "{\"" + uuid + "\": true}");
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(host.server);
        assertEquals(Set.of(uuid), TimeLockMod.PLAYERS_WITH_ABILITY);
        assertTrue(TimeLockData.hasAbility(uuid));
        TimeLockData.setAbility(uuid, false);
    }

    @Test
    void hitsOfAPlayerWithTheAbilitySometimesBashAndAlwaysLand() {
        host.run(steve, "/timelock add Steve");
        class_1308 zombie = mob(0, 3);
        zombie.method_5977(true);
        // A health of 1000 keeps the zombie alive through every hit, so the loss can be compared
        // exactly.
        zombie.setHealth(1000);
        client.crosshairTarget = zombie;
        long before = heard("nordaza:tl");
        // Each of the 40 calls to method_1536 must return true, one per tick.
        int hits = 40;
        for (int i = 0; i < hits; i++) {
            assertTrue(client.method_1536());
            host.tick();
        }
        // Lets the host run until the 300 limit, so sounds from late bashes are counted too.
        host.tickUntil(() -> false, 300);
        long bashes = heard("nordaza:tl") - before;
        // A bash is marked by one nordaza:tl sound. It happens only sometimes, so the count must
        // be above zero and below the number of hits.
        assertTrue(bashes > 0 && bashes < hits, bashes + " of " + hits + " hits bashed");
        // Each hit takes 1 and each bash takes 2 more. For example, 40 hits with 5 bashes expects
        // 1000 - 40 - 10 = 950.
        assertTrue(host.tickUntil(() -> zombie.getHealth() == 1000 - hits - 2 * bashes, 2000));
        host.run(steve, "/timelock remove Steve");
    }

    @Test
    void timebashDamagesStunsAndShowsAnAfterimageBesideTheTarget() {
        long before = heard("nordaza:tl");
        assertEquals(1, host.run(steve, "/timebash Alex"));
        assertTrue(host.tickUntil(() -> !ghosts().isEmpty(), 2000));
        // Alex stands at x = 2, and the ghost is expected 1.5 blocks from that point on the flat
        // plane, because ghostPosition sets y to 0.
        assertEquals(1.5, ghostPosition(ghosts().get(0)).method_1022(new class_243(2, 0, 0)), 0.01);
        assertTrue(host.tickUntil(() -> TimeLockMod.isStunned(alex.method_5667()), 2000));
        // settle sets health back to 20 after every test, so the 2 damage from one bash leaves 18.
        assertEquals(18, alex.getHealth());
        assertEquals(before + 1, heard("nordaza:tl"));
    }

    @Test
    void aStunIsSentToClientsAndEndsAfterItsDurationThenTheEntityWalksAgain() {
        UUID uuid = steve.method_5667();
        class_746 local = client.field_1724;
        class_1308 zombie = mob(0, -2);
        TimeLockMod.stunEntity(steve);
        TimeLockMod.stunEntity(zombie);
        long expiry = TimeLockMod.STUNNED_ENTITIES.get(uuid);
        host.tick();
        // One tick is enough for the stun to reach the client's own record.
        assertTrue(TimeLockClient.isClientStunned(uuid));
        while (TimeLockMod.isStunned(uuid)) host.tick();
        assertEquals(expiry, host.server.method_30002().method_8510());
        assertFalse(TimeLockClient.isClientStunned(uuid));
        class_243 player = local.method_19538(), mob = zombie.method_19538();
        // Movement input is held for only one tick and then zeroed, so later tests do not start
        // moving.
        local.field_3913.field_3905 = 1;
        host.tick();
        local.field_3913.field_3905 = 0;
        assertTrue(local.method_19538().method_1022(player) > 0);
        assertTrue(zombie.method_19538().method_1022(mob) > 0);
        // Puts the local player back where other tests expect it.
        local.setPosition(0, 64, 0);
    }

    @Test
    void aStunnedEntityNeitherMovesNorTargetsNorIsPushedAndAStunnedPlayerIsHeld() {
        class_1308 zombie = mob(5, 5);
        // The zombie is given motion before the stun, so its unchanged position shows the stun
        // held it still.
        zombie.method_18800(1, 0, 0);
        TimeLockMod.stunEntity(zombie);
        host.tick();
        // Positions are compared as strings, so the coordinates must match exactly and no small
        // drift is allowed.
        assertEquals(new class_243(5, 64, 5).toString(), zombie.method_19538().toString());
        assertFalse(zombie.method_18395(alex));
        assertFalse(zombie.method_5810());

        TimeLockMod.stunEntity(alex);
        // Alex's rotation, jump, sneak and motion are all changed before the tick. After it,
        // rotation equals field_5982, both flags are off, and Alex is still at x = 2.
        alex.method_36456(alex.method_36454() + 30);
        alex.method_6100(true);
        alex.method_5660(true);
        alex.method_18800(1, 0, 0);
        host.tick();
        assertEquals(alex.field_5982, alex.method_36454());
        assertFalse(alex.isJumping() || alex.isSneaking());
        assertEquals(new class_243(2, 64, 0).toString(), alex.method_19538().toString());
    }

    @Test
    void aStunnedLocalPlayerCanNeitherMoveTurnAttackUseNorPick() {
        class_746 local = client.field_1724;
        TimeLockMod.stunEntity(steve);
        host.tick();
        local.field_3913.field_3905 = 1;
        float yaw = local.method_36454();
        local.method_5872(40, 0);
        // Sends key '3'. The slot must stay at 0 afterwards.
        client.keyboard.method_1466(0, '3', 0, 1, 0);
        host.tick();
        assertEquals(0, local.field_3913.field_3905);
        assertEquals(yaw, local.method_36454());
        assertEquals(new class_243(0, 64, 0).toString(), local.method_19538().toString());
        assertEquals(0, local.getSelectedSlot());
        client.crosshairTarget = alex;
        assertFalse(client.method_1536());
        client.method_1583();
        client.method_1511();
        // Both counters must stay at zero after the calls to method_1583 and method_1511.
        assertEquals(0, client.itemUses + client.blockPicks);
        // Clears the key press so it does not carry over into the next test.
        client.pressedKeys.clear();
    }

    @Test
    void aStunnedPlayersActivePowersAreDroppedAndSynced() {
        TimeLockMod.stunEntity(steve);
        // While Steve is stunned, the packet is dropped: nothing is used and Steve's powers are
        // synced again instead.
        ModPacketsC2S.useActivePowers(host.server, steve, steve.networkHandler, powers(), null);
        assertTrue(ModPacketsC2S.USED.isEmpty());
        assertEquals(List.of(steve), PowerHolderComponent.SYNCED);
        host.tickUntil(() -> !TimeLockMod.isStunned(steve.method_5667()), 2000);
        // A new buffer is built because the first one was read by the earlier call.
        ModPacketsC2S.useActivePowers(host.server, steve, steve.networkHandler, powers(), null);
        assertEquals(List.of("Steve origins:launch"), ModPacketsC2S.USED);
    }

    /**
     * The packet holds a count followed by that many power id strings, here just one.
     */
    static class_2540 powers() {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(1);
        buf.method_10814("origins:launch");
        return buf;
    }

    @Test
    void afterimagesAreDrawnAsFadingPurpleGhostsAndPruned() {
        host.run(steve, "/timebash Alex");
        // Waits until some ghost's alpha has dropped below 0.65, which shows the fading has begun.
        assertTrue(host.tickUntil(() -> ghosts().stream().anyMatch(g -> g.shaderColor()[3] < 0.65f), 2000));
        class_289.Draw ghost = ghosts().get(0);
        assertEquals(0.7f, ghost.shaderColor()[0]);
        assertEquals(0.2f, ghost.shaderColor()[1]);
        assertEquals(1.0f, ghost.shaderColor()[2]);
        // After the draw, the shared shader alpha, depth mask and blend flag must be back at these
        // values.
        assertEquals(1.0f, RenderSystem.getShaderColor()[3]);
        assertTrue(RenderSystem.isDepthMask() && !RenderSystem.isBlendEnabled());
        host.tickUntil(() -> false, 1000);
        // A second later every ghost is gone, so expired afterimages are removed.
        assertTrue(ghosts().isEmpty());
    }

    @Test
    void animplaySuggestsItsAnimationsAndPlaysOneOnEveryClientForItsLength() throws Exception {
        // The suggestions must match this exact list and order.
        assertEquals(List.of("timestop", "timed", "timew"),
                host.server.getCommandManager().getDispatcher().getCompletionSuggestions("animplay Steve ", host.source(steve)));
        // Finds the client's copy of Alex by the server entity's number.
        class_742 twin = (class_742) client.field_1687.method_8469(alex.method_5628());
        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(twin);
        // The time is taken before the command, so the 1700 ms check covers the whole playback.
        long start = System.currentTimeMillis();
        host.run(steve, "/animplay Alex timed");
        assertTrue(host.tickUntil(() -> stack.getLayers().size() == 1, 1000));
        ModifierLayer<?> layer = assertInstanceOf(ModifierLayer.class, stack.getLayers().get(0));
        assertEquals("timed", assertInstanceOf(KeyframeAnimationPlayer.class, layer.getAnimation()).getData().getName());
        assertTrue(host.tickUntil(() -> stack.getLayers().isEmpty(), 5000));
        assertTrue(System.currentTimeMillis() - start >= 1700);
    }
}
