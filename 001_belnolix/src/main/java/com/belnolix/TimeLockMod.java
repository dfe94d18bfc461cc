/*
 * Registers server-side hooks that give flagged players a chance to stun what they hit. A damage
 * hook rolls STUN_CHANCE for flagged class_1657 attackers; on success, or through the timebash
 * command, a sound plays, afterimage frames are streamed to nearby players, and after 200 ms the
 * target takes MAGIC_DAMAGE and is stunned. Stuns are stored in STUNNED_ENTITIES as expiry times,
 * and an end-of-tick handler sends a release packet once one has passed. A death handler and a
 * second tick handler resend the release for entities that die while stunned, while commands edit
 * the flags and broadcast animation packets.
 */
package com.belnolix;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeLockMod implements ModInitializer {
    public static final String MOD_ID = "timelock";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final class_2960 STUN_EFFECT_PACKET = new class_2960(MOD_ID, "stun_effect");
    public static final class_2960 AFTERIMAGE_SPAWN_PACKET = new class_2960(MOD_ID, "afterimage_spawn");
    public static final class_2960 TIME_LOCK_SOUND = new class_2960("nordaza", "tl");

    /**
     * Mirrors the true entries in TimeLockData and is filled by its load and setAbility; the
     * damage hook itself asks TimeLockData.hasAbility.
     */
    public static final Set<UUID> PLAYERS_WITH_ABILITY = new HashSet<>();
    /**
     * Maps a stunned entity's UUID to the world time at which its stun ends; written by stunEntity
     * and drained by the tick handler and the death handler.
     */
    public static final Map<UUID, Long> STUNNED_ENTITIES = new HashMap<>();
    /**
     * Holds UUIDs of entities that died while stunned until the end-of-tick check finds them
     * again.
     */
    public static final Set<UUID> WAS_STUNNED_BEFORE_DEATH = new HashSet<>();

    /**
     * Compared against Math.random(), so about 26 in every 100 qualifying hits trigger the effect.
     */
    public static final double STUN_CHANCE = 0.26;
    /**
     * In world-time ticks: an entity stunned at time 1000 gets expiry 1010 and is released by the
     * first end-of-tick pass that reads 1010 or later.
     */
    public static final int STUN_DURATION = 10;
    public static final float MAGIC_DAMAGE = 2.0f;
    /**
     * Milliseconds between afterimage frames, so the nine frames go out over about 400 ms.
     */
    public static final int FRAME_DELAY_MS = 50;

    @Override
    public void onInitialize() {
        LOGGER.info("TimeLock Mod Initialized!");
        registerCommands();
        registerAttackListener();
        registerTickHandler();
        registerDeathHandler();
        // TimeLockData.load runs only here, so ability flags stay empty until SERVER_STARTED
        // fires.
        registerServerStartHandler();
    }

    private void registerServerStartHandler() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            TimeLockData.load(server);
        });
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Each of the three commands requires method_9259(2) to pass and returns 1 however
            // many targets matched.
            dispatcher.register(class_2170.method_9247("timelock")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9247("add")
                            .then(class_2170.method_9244("target", class_2186.method_9308())
                                    .executes(context -> {
                                        // add and remove only set the flag to true or false, and
                                        // each call saves the data file once per selected player.
                                        for (class_3222 player : class_2186.method_9312(context, "target")) {
                                            TimeLockData.setAbility(player.method_5667(), true);
                                        }
                                        return 1;
                                    })
                            )
                    )
                    .then(class_2170.method_9247("remove")
                            .then(class_2170.method_9244("target", class_2186.method_9308())
                                    .executes(context -> {
                                        for (class_3222 player : class_2186.method_9312(context, "target")) {
                                            TimeLockData.setAbility(player.method_5667(), false);
                                        }
                                        return 1;
                                    })
                            )
                    )
            );

            dispatcher.register(class_2170.method_9247("timebash")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("target", class_2186.method_9306())
                            .executes(context -> {
                                // Selected entities that are not class_1309 are skipped without
                                // any message.
                                for (class_1297 entity : class_2186.method_9317(context, "target")) {
                                    if (entity instanceof class_1309) {
                                        applyTimeBashCommand((class_1309) entity);
                                    }
                                }
                                return 1;
                            })
                    )
            );

            dispatcher.register(class_2170.method_9247("animplay")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("target", class_2186.method_9305())
                            .then(class_2170.method_9244("animation", StringArgumentType.word())
                                    .suggests((context, builder) -> {
                                        // These are suggestions only: StringArgumentType.word
                                        // accepts any single word, and it is forwarded unchanged.
                                        builder.suggest("timestop");
                                        builder.suggest("timed");
                                        builder.suggest("timew");
                                        return builder.buildFuture();
                                    })
                                    .executes(context -> {
                                        class_3222 player = class_2186.method_9315(context, "target");
                                        String animationId = StringArgumentType.getString(context, "animation");

                                        // Packet layout is the target's UUID, its int id from
                                        // method_5628, then the animation string; one buffer is
                                        // built and each viewer gets a copy of it.
                                        class_2540 buf = PacketByteBufs.create();
                                        buf.method_10797(player.method_5667());
                                        buf.writeInt(player.method_5628());
                                        buf.method_10814(animationId);

                                        class_2960 packetId = new class_2960(MOD_ID, "animation_sync");

                                        // Goes to every player in the list from the target's
                                        // world, with no distance filter.
                                        for (class_3222 viewer : player.method_51469().method_18456()) {
                                            ServerPlayNetworking.send(viewer, packetId, new class_2540(buf.copy()));
                                        }

                                        return 1;
                                    })
                            )
                    )
            );
        });
    }

    private void registerAttackListener() {
        // Always returns true, so damage is never cancelled here; the stun roll happens only when
        // the source entity is a class_1657 flagged in TimeLockData.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            class_1297 sourceEntity = source.method_5529();
            if (sourceEntity instanceof class_1657) {
                class_1657 player = (class_1657) sourceEntity;

                if (TimeLockData.hasAbility(player.method_5667()) && Math.random() < STUN_CHANCE) {
                    // The effect is handed to execute, and method_5805 is checked again inside
                    // because the hit being processed may already have killed the target.
                    entity.method_5682().execute(() -> {
                        if (entity.method_5805()) {
                            applyTimeBash(entity, player);
                        }
                    });
                }
            }
            return true;
        });
    }

    private void registerDeathHandler() {
        // Dying while stunned moves the UUID from STUNNED_ENTITIES to WAS_STUNNED_BEFORE_DEATH and
        // sends the cleared effect at once, so the expiry pass never handles a dead entity's
        // entry.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            UUID uuid = entity.method_5667();

            if (STUNNED_ENTITIES.containsKey(uuid)) {
                WAS_STUNNED_BEFORE_DEATH.add(uuid);
                STUNNED_ENTITIES.remove(uuid);

                if (entity instanceof class_1309) {
                    sendStunEffectToWorld(entity, false);
                }
            }
        });

        // Clears the stun effect again once an entity that died while stunned is found alive
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            List<UUID> toRemove = new ArrayList<>();

            for (UUID uuid : WAS_STUNNED_BEFORE_DEATH) {
                class_1297 entity = findEntity(server, uuid);
                if (entity instanceof class_1309 && ((class_1309) entity).method_5805()) {
                    sendStunEffectToWorld((class_1309) entity, false);
                    toRemove.add(uuid);
                }
            }

            // Removals are collected during the loop and applied afterwards because the set cannot
            // be changed while it is being iterated.
            WAS_STUNNED_BEFORE_DEATH.removeAll(toRemove);
        });
    }

    private void registerTickHandler() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The current time comes from the method_30002 world, while stunEntity stores expiry
            // using the stunned entity's own world.
            long currentTime = server.method_30002().method_8510();
            List<UUID> toRemove = new ArrayList<>();

            for (Map.Entry<UUID, Long> entry : STUNNED_ENTITIES.entrySet()) {
                if (currentTime >= entry.getValue()) {
                    toRemove.add(entry.getKey());
                }
            }

            // Expired UUIDs are gathered first and removed in this second loop so the map is not
            // modified during its own iteration.
            for (UUID uuid : toRemove) {
                class_1297 entity = findEntity(server, uuid);
                if (entity instanceof class_1309 && ((class_1309) entity).method_5805()) {
                    unStunEntity((class_1309) entity);
                }
                // The entry is dropped even when the entity is not found or fails method_5805, and
                // in that case no release packet is sent.
                STUNNED_ENTITIES.remove(uuid);
            }
        });
    }

    /**
     * Hit-triggered variant: the sound plays at the target, the afterimage is placed beside the
     * attacker, and the damage and stun are scheduled.
     */
    public static void applyTimeBash(class_1309 target, class_1297 attacker) {
        if (target == null || !target.method_5805()) return;

        class_3218 world = (class_3218) target.method_37908();

        playTimeLockSound(world, target.method_19538());
        spawnAfterimageAnimation(attacker, world);
        scheduleDamageAndStun(target, world);
    }

    /**
     * Command variant, the same steps except that the afterimage is placed around the target
     * because there is no attacker.
     */
    public static void applyTimeBashCommand(class_1309 target) {
        if (target == null || !target.method_5805()) return;

        class_3218 world = (class_3218) target.method_37908();

        playTimeLockSound(world, target.method_19538());
        spawnAfterimageAroundTarget(target, world);
        scheduleDamageAndStun(target, world);
    }

    private static void scheduleDamageAndStun(class_1309 target, class_3218 world) {
        // A plain thread waits 200 ms, then passes the damage and stun to execute; an interrupt
        // only cuts the wait short, and the task still runs.
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            world.method_8503().execute(() -> {
                if (!target.method_5805()) return;

                // Deals MAGIC_DAMAGE of 2.0, and the stun follows only if the target still passes
                // method_5805 after taking it.
                target.method_5643(target.method_48923().method_48831(), MAGIC_DAMAGE);

                if (target.method_5805()) {
                    stunEntity(target);
                }
            });
        }).start();
    }

    private static void spawnAfterimageAnimation(class_1297 attacker, class_3218 world) {
        // Only class_1309 attackers get an afterimage.
        if (!(attacker instanceof class_1309)) return;

        class_243 attackerPos = attacker.method_19538();

        float attackerYaw = attacker.method_36454();

        double yawRad = Math.toRadians(attackerYaw);
        // Worked example with yaw 0: forwardDir is (0, 0, 1) and rightDir is (-1, 0, 0), so the
        // right-side image sits at attacker + (-1, 0, 1) with body yaw -45 and the left-side one
        // at attacker + (1, 0, 1) with body yaw 225.
        class_243 forwardDir = new class_243(-Math.sin(yawRad), 0, Math.cos(yawRad));
        class_243 rightDir = new class_243(-forwardDir.field_1350, 0, forwardDir.field_1352);

        boolean rightSide = Math.random() < 0.5;
        class_243 sideOffset = rightSide ? rightDir.method_1021(1.0) : rightDir.method_1021(-1.0);
        class_243 forwardOffset = forwardDir.method_1021(1.0);

        class_243 afterimagePos = attackerPos.method_1019(sideOffset).method_1019(forwardOffset);
        // Rebuilt to pin the height to the attacker's, keeping the first and third components of
        // the offset position.
        afterimagePos = new class_243(afterimagePos.field_1352, attackerPos.field_1351, afterimagePos.field_1350);

        float bodyYaw = rightSide ? (attackerYaw - 45f) : (attackerYaw + 225f);

        sendAfterimageFrames(attacker, afterimagePos, bodyYaw, world);
    }

    private static void spawnAfterimageAroundTarget(class_1309 target, class_3218 world) {
        class_243 targetPos = target.method_19538();

        double[] angles = {0, Math.PI / 2, Math.PI, 3 * Math.PI / 2};
        double angle = angles[new Random().nextInt(4)];

        // One of four directions at radius 1.5; angle 0 gives offset (1.5, 0, 0).
        class_243 offset = new class_243(
                Math.cos(angle) * 1.5,
                0,
                Math.sin(angle) * 1.5
        );

        class_243 afterimagePos = targetPos.method_1019(offset);
        afterimagePos = new class_243(afterimagePos.field_1352, targetPos.field_1351, afterimagePos.field_1350);

        // Points the image at the target: for angle 0 this is atan2(0, -1.5), a body yaw of 180
        // degrees.
        float bodyYaw = (float) Math.toDegrees(Math.atan2(targetPos.field_1350 - afterimagePos.field_1350, targetPos.field_1352 - afterimagePos.field_1352));

        sendAfterimageFrames(target, afterimagePos, bodyYaw, world);
    }

    private static void sendAfterimageFrames(class_1297 owner, class_243 pos, float bodyYaw, class_3218 world) {
        // Arm swing per frame; the last frame stays visible longer
        final float[] armAngles = {0.0f, 30.0f, 45.0f, 60.0f, 90.0f, 60.0f, 45.0f, 30.0f, 0.0f};

        final double px = pos.field_1352;
        final double py = pos.field_1351;
        final double pz = pos.field_1350;

        // A box extending 64 units each way picks the recipients once, before any frame is sent,
        // so players who arrive later get none of the frames.
        class_238 range = new class_238(
                px - 64, py - 64, pz - 64,
                px + 64, py + 64, pz + 64
        );

        List<class_3222> nearbyPlayers = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            if (player.method_5829().method_994(range)) {
                nearbyPlayers.add(player);
            }
        }

        // With no recipients, no thread is started at all.
        if (nearbyPlayers.isEmpty()) return;

        // Frames are timed on a separate thread with FRAME_DELAY_MS sleeps, and each packet is
        // built and sent inside execute. For example, frame 4 carries arm angle 90, written as
        // -90, with lifetime 70, and frame 8, the last, has angle 0 and lifetime 100.
        new Thread(() -> {
            try {
                for (int i = 0; i < armAngles.length; i++) {
                    final float armAngle = armAngles[i];
                    final int frameLifetime = (i == armAngles.length - 1) ? 100 : 70;

                    world.method_8503().execute(() -> {
                        // Field order is owner UUID, three position doubles, body yaw, a zero
                        // float, two false booleans, six floats with the negated arm angle fourth,
                        // one more zero float, then the lifetime int; a reader must consume them
                        // in this order.
                        class_2540 buf = PacketByteBufs.create();
                        buf.method_10797(owner.method_5667());
                        buf.writeDouble(px);
                        buf.writeDouble(py);
                        buf.writeDouble(pz);
                        buf.writeFloat(bodyYaw);
                        buf.writeFloat(0);
                        buf.writeBoolean(false);
                        buf.writeBoolean(false);

                        buf.writeFloat(0);
                        buf.writeFloat(0);
                        buf.writeFloat(1);
                        buf.writeFloat(-armAngle);
                        buf.writeFloat(0);
                        buf.writeFloat(0);

                        buf.writeFloat(0);
                        buf.writeInt(frameLifetime);

                        for (class_3222 nearbyPlayer : nearbyPlayers) {
                            ServerPlayNetworking.send(nearbyPlayer, AFTERIMAGE_SPAWN_PACKET, new class_2540(buf.copy()));
                        }
                    });

                    Thread.sleep(FRAME_DELAY_MS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static void playTimeLockSound(class_3218 world, class_243 pos) {
        class_3414 sound = class_3414.method_47908(TIME_LOCK_SOUND);
        // Only players for whom method_5649 at the position returns 400 or less hear the sound,
        // each played to them individually.
        for (class_3222 player : world.method_18456()) {
            if (player.method_5649(pos.field_1352, pos.field_1351, pos.field_1350) <= 400) {
                player.method_17356(sound, class_3419.field_15250, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Calling this on an already stunned entity overwrites its expiry with now plus STUN_DURATION
     * and resends the effect, so repeated stuns extend the timer rather than stack.
     */
    public static void stunEntity(class_1309 entity) {
        UUID uuid = entity.method_5667();
        entity.method_18799(class_243.field_1353);
        entity.field_6007 = true;
        entity.field_42108.method_48567(0);
        entity.field_42108.method_48572(0);
        sendStunEffectToWorld(entity, true);
        STUNNED_ENTITIES.put(uuid, entity.method_37908().method_8510() + STUN_DURATION);
        LOGGER.info("Stunned entity: {} (ID:{})", entity.method_5477().getString(), uuid);
    }

    /**
     * Leaves STUNNED_ENTITIES alone; the tick handler removes that entry itself right after
     * calling this.
     */
    public static void unStunEntity(class_1309 entity) {
        sendStunEffectToWorld(entity, false);
        WAS_STUNNED_BEFORE_DEATH.remove(entity.method_5667());
        LOGGER.info("Unstunned entity: {}", entity.method_5477().getString());
    }

    /**
     * The packet is a boolean for the stun state plus the entity's int id from method_5628, sent
     * to every player in the entity's world.
     */
    private static void sendStunEffectToWorld(class_1309 entity, boolean stunned) {
        class_3218 world = (class_3218) entity.method_37908();
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(stunned);
        buf.writeInt(entity.method_5628());

        for (class_3222 player : world.method_18456()) {
            ServerPlayNetworking.send(player, STUN_EFFECT_PACKET, new class_2540(buf.copy()));
        }
    }

    /**
     * Checks each world from method_3738 in turn and returns the first match, or null when no
     * world has the UUID.
     */
    private class_1297 findEntity(MinecraftServer server, UUID uuid) {
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_14190(uuid);
            if (entity != null) return entity;
        }
        return null;
    }

    /**
     * True from stunEntity until the tick handler drops the expired entry or the death handler
     * removes it.
     */
    public static boolean isStunned(UUID uuid) {
        return STUNNED_ENTITIES.containsKey(uuid);
    }
}
