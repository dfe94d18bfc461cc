/*
 * Checks edge cases of the time-lock features: permission level, unknown targets, non-living
 * targets, how the data file loads in bad states, a repeated stun, and death during a stun. It
 * uses the same shared host, so each test leaves shared state as settle expects.
 */
package com.belnolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnolix.client.TimeLockClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_2168;
import net.minecraft.class_5218;

import org.junit.jupiter.api.Test;

class TimeLockRulesTest extends HostTest {

    @Test
    void commandsNeedOpLevelTwoAndATargetThatExists() {
        CommandDispatcher<class_2168> dispatcher = host.server.getCommandManager().getDispatcher();
        // A source at level 1 sits below the required level 2, so every command must fail at
        // dispatch.
        class_2168 player = new class_2168(host.server, steve, 1);
        for (String command : new String[]{"timelock add Steve", "timebash Alex", "animplay Alex timed"}) {
            assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, player));
        }
        // Even a permitted source fails when the named player does not exist.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("timelock add Nobody", host.source(steve)));
    }

    @Test
    void timebashSkipsEntitiesThatAreNotLiving() {
        // An item is not a living entity. The command still reports 1, but it plays no sound and
        // stuns nothing.
        class_1542 item = new class_1542(host.server.method_30002());
        host.server.method_30002().addEntity(item);
        int sounds = client.soundSystem.played.size();
        assertEquals(1, host.run(steve, "/timebash " + item.method_5667()));
        host.tickUntil(() -> false, 300);
        assertEquals(sounds, client.soundSystem.played.size());
        assertTrue(TimeLockMod.STUNNED_ENTITIES.isEmpty());
    }

    @Test
    void dataLoadCopesWithMissingEmptyOrMalformedFilesKeepsFalseEntriesAndDropsOldPlayers() throws Exception {
        Path file = host.server.method_27050(class_5218.field_24188).resolve("time_lock_data.json");
        // Three random ids stand for an old entry, one saved as false and one saved as true.
        UUID old = UUID.randomUUID(), off = UUID.randomUUID(), on = UUID.randomUUID();
        TimeLockData.setAbility(old, true);
        // The file exists to be deleted, because setAbility saved it just before. A missing file
        // loads as an empty set.
        Files.delete(file);
        TimeLockData.load(host.server);
        assertTrue(TimeLockMod.PLAYERS_WITH_ABILITY.isEmpty());
        Files.writeString(file, "");
        TimeLockData.load(host.server);
        assertFalse(TimeLockData.hasAbility(old));
        TimeLockData.setAbility(old, true);
        Files.writeString(file, "{\"" + old + "\": tru");
        TimeLockData.load(host.server);
        assertTrue(TimeLockMod.PLAYERS_WITH_ABILITY.isEmpty());

        // A false entry is kept when the file is saved, but it never enters the in-memory set.
        Files.writeString(file, "{\"" + off + "\": false, \"" + on + "\": true}");
        TimeLockData.load(host.server);
        assertEquals(Set.of(on), TimeLockMod.PLAYERS_WITH_ABILITY);
        TimeLockData.save();
        assertTrue(Files.readString(file).contains("\"" + off + "\": false"));
    }

    @Test
    void aSecondStunRestartsTheExpiry() {
        TimeLockMod.stunEntity(alex);
        long first = TimeLockMod.STUNNED_ENTITIES.get(alex.method_5667());
        host.tick();
        host.tick();
        TimeLockMod.stunEntity(alex);
        // The second stun sets a new expiry from the current time. After two ticks, the stored
        // value is the first one plus 2.
        assertEquals(first + 2, TimeLockMod.STUNNED_ENTITIES.get(alex.method_5667()));
    }

    @Test
    void anEntityThatDiesStunnedIsClearedAndRememberedUntilItLivesAgain() {
        UUID uuid = alex.method_5667();
        TimeLockMod.stunEntity(alex);
        host.tick();
        // 100 damage kills Alex at 20 health while stunned. By the next tick, the stun is cleared
        // on the server and the client, and the id is marked.
        alex.method_5643(alex.method_48923().method_48831(), 100);
        host.tick();
        assertFalse(TimeLockMod.isStunned(uuid));
        assertFalse(TimeLockClient.isClientStunned(uuid));
        assertTrue(TimeLockMod.WAS_STUNNED_BEFORE_DEATH.contains(uuid));
        // Bringing Alex back to 20 health clears the mark on the following tick.
        alex.setHealth(20);
        host.tick();
        assertFalse(TimeLockMod.WAS_STUNNED_BEFORE_DEATH.contains(uuid));
    }
}
