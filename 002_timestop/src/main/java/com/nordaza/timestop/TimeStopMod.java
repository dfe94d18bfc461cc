/*
 * Registers three commands behind the same method_9259(2) requirement. One starts a time stop
 * centred on the calling player; the other two add target entities to, or remove them from, the
 * exemption set. Each change is applied to TimeStopManager on the server and then broadcast to
 * every online player. TIME_STOP_SYNC carries the active flag, center, radius, activator UUID and
 * start time, and IMMUNE_SYNC carries an add flag and one UUID. A background thread waits out the
 * duration, then hands stopTimeStop to the server thread, which clears the state and broadcasts an
 * inactive packet.
 */
package com.nordaza.timestop;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class TimeStopMod implements ModInitializer {
    public static final String MOD_ID = "timestop";
    /**
     * The server ends the stop after this many seconds. It equals TimeStopManager.DURATION_MS of
     * 6000, so the shrink reaches 0 as the stop ends.
     */
    public static final int DURATION_SECONDS = 6;
    /**
     * Also the initial value of TimeStopManager.radius.
     */
    public static final double RADIUS = 10.0;

    /**
     * Channel ids that TimeStopModClient also uses. Its read order must follow the write order
     * here.
     */
    public static final net.minecraft.class_2960 TIME_STOP_SYNC = new net.minecraft.class_2960(MOD_ID, "time_stop_sync");
    public static final net.minecraft.class_2960 IMMUNE_SYNC = new net.minecraft.class_2960(MOD_ID, "immune_sync");

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(net.minecraft.class_2170.method_9247("timestop")
                    .requires(source -> source.method_9259(2))
                    .executes(context -> {
                        startTimeStop(context.getSource());
                        return 1;
                    })
            );

            // The argument name "targets" must match the name read back in addImmune and
            // removeImmune.
            dispatcher.register(net.minecraft.class_2170.method_9247("timeadd")
                    .requires(source -> source.method_9259(2))
                    .then(net.minecraft.class_2170.method_9244("targets", net.minecraft.class_2186.method_9306())
                            .executes(context -> addImmune(context))));

            dispatcher.register(net.minecraft.class_2170.method_9247("timeremove")
                    .requires(source -> source.method_9259(2))
                    .then(net.minecraft.class_2170.method_9244("targets", net.minecraft.class_2186.method_9306())
                            .executes(context -> removeImmune(context))));
        });
    }

    /**
     * Returns the number of targets as the command result.
     */
    private int addImmune(CommandContext<net.minecraft.class_2168> context) throws CommandSyntaxException {
        Collection<? extends net.minecraft.class_1297> entities = net.minecraft.class_2186.method_9317(context, "targets");
        int count = entities.size();
        // Read before any target is added, so the message mentions release only when a stop is
        // running. The release itself happens inside addPermanentImmune.
        boolean freed = TimeStopManager.isActive();

        for (net.minecraft.class_1297 entity : entities) {
            TimeStopManager.addPermanentImmune(entity.method_5667());

            // Each target gets its own packet: a true flag and then its UUID, the order the
            // IMMUNE_SYNC receiver reads.
            net.minecraft.class_2540 buf = PacketByteBufs.create();
            buf.writeBoolean(true);
            buf.method_10797(entity.method_5667());

            for (net.minecraft.class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
                ServerPlayNetworking.send(player, IMMUNE_SYNC, buf);
            }
        }

        if (freed) {
            context.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aДобавлено " + count + " существ(а) в исключения. Они освобождены от остановки времени."), true);
        } else {
            context.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aДобавлено " + count + " существ(а) в исключения."), true);
        }
        return count;
    }

    /**
     * Only removes the exemption. A mob released earlier stays unfrozen, since nothing in this
     * document calls freezeMob.
     */
    private int removeImmune(CommandContext<net.minecraft.class_2168> context) throws CommandSyntaxException {
        Collection<? extends net.minecraft.class_1297> entities = net.minecraft.class_2186.method_9317(context, "targets");
        int count = entities.size();

        for (net.minecraft.class_1297 entity : entities) {
            TimeStopManager.removePermanentImmune(entity.method_5667());

            net.minecraft.class_2540 buf = PacketByteBufs.create();
            buf.writeBoolean(false);
            buf.method_10797(entity.method_5667());

            for (net.minecraft.class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
                ServerPlayNetworking.send(player, IMMUNE_SYNC, buf);
            }
        }

        context.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§cУбрано " + count + " существ(а) из исключений."), true);
        return count;
    }

    private void startTimeStop(net.minecraft.class_2168 source) {
        // Only a player can start a time stop. From any other source the command does nothing, yet
        // the executes handler still returns 1.
        if (!(source.method_9228() instanceof net.minecraft.class_3222 activator)) return;

        // The state is set before the packet is built, because the packet takes animationStartTime
        // from startAnimation().
        TimeStopManager.setActive(true);
        TimeStopManager.setCenter(activator.method_24515());
        TimeStopManager.setRadius(RADIUS);
        TimeStopManager.setActivator(activator.method_5667());
        TimeStopManager.startAnimation();

        for (net.minecraft.class_3222 player : source.method_9211().method_3760().method_14571()) {
            // The sound goes only to players for whom method_5739 to the activator is at most 50.
            if (player.method_5739(activator) <= 50) {
                player.method_17356(net.minecraft.class_3414.method_47908(new net.minecraft.class_2960("nordaza", "timestop")),
                        net.minecraft.class_3419.field_15250, 1.0f, 1.0f);
            }
        }

        // The TIME_STOP_SYNC receiver reads fields in this order: flag, center, radius, activator
        // UUID, start time.
        net.minecraft.class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(true);
        buf.method_10807(activator.method_24515());
        buf.writeDouble(RADIUS);
        buf.method_10797(activator.method_5667());
        buf.writeLong(TimeStopManager.animationStartTime);

        for (net.minecraft.class_3222 player : source.method_9211().method_3760().method_14571()) {
            ServerPlayNetworking.send(player, TIME_STOP_SYNC, buf);
        }

        // End the time stop on the server thread once the duration has passed, unless a later time
        // stop has started since
        long startedAt = TimeStopManager.animationStartTime;
        // Example: a stop starts at T and another at T+3 s. When the first thread wakes at T+6 s
        // the start time no longer matches, so only the second thread ends the stop, at T+9 s.
        new Thread(() -> {
            try { Thread.sleep(DURATION_SECONDS * 1000L); } catch (InterruptedException e) { e.printStackTrace(); }
            source.method_9211().execute(() -> { if (TimeStopManager.animationStartTime == startedAt) stopTimeStop(source); });
        }).start();
    }

    /**
     * Writes every field after the false flag because the receiver reads all fields whatever the
     * flag. With false, the receiver applies none of them.
     */
    private void stopTimeStop(net.minecraft.class_2168 source) {
        TimeStopManager.setActive(false);
        net.minecraft.class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(false);
        buf.method_10807(net.minecraft.class_2338.field_10980);
        buf.writeDouble(0);
        buf.method_10797(new UUID(0, 0));
        buf.writeLong(0L);

        for (net.minecraft.class_3222 player : source.method_9211().method_3760().method_14571()) {
            ServerPlayNetworking.send(player, TIME_STOP_SYNC, buf);
        }
    }
}
