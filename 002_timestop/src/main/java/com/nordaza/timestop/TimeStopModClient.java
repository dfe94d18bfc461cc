/*
 * Sets up the client at startup: registers the world renderer, forces the cast animation to load,
 * and installs receivers for both sync channels. Each receiver reads the whole packet in its
 * callback, then applies the values to the client's own TimeStopManager through client.execute.
 */
package com.nordaza.timestop;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public class TimeStopModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        TimeStopRenderer.register();
        CastAnimation.getInstance();

        ClientPlayNetworking.registerGlobalReceiver(TimeStopMod.TIME_STOP_SYNC, (client, handler, buf, responseSender) -> {
            boolean active = buf.readBoolean();
            // Must follow the write order in TimeStopMod.startTimeStop and stopTimeStop.
            net.minecraft.class_2338 center = buf.method_10811();
            double radius = buf.readDouble();
            UUID activatorUUID = buf.method_10790();
            long animationStart = buf.readLong();
            // The state is changed inside a task handed to client.execute, not directly in the
            // network callback.
            client.execute(() -> {
                TimeStopManager.setActive(active);
                if (active) {
                    TimeStopManager.setCenter(center);
                    TimeStopManager.setRadius(radius);
                    TimeStopManager.setActivator(activatorUUID);
                    TimeStopManager.setAnimationStartTime(animationStart);

                    net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                    // For a local player who isn't immune, field_1842 is switched off only when a
                    // start packet arrives. Nothing here switches it back on when the stop ends.
                    if (mc.field_1724 != null && !TimeStopManager.isImmune(mc.field_1724.method_5667())) {
                        if (mc.field_1690.field_1842) {
                            mc.field_1690.field_1842 = false;
                        }
                    }
                } else {
                    TimeStopManager.setActivator(null);
                }
            });

        });
        ClientPlayNetworking.registerGlobalReceiver(TimeStopMod.IMMUNE_SYNC, (client, handler, buf, responseSender) -> {
            boolean add = buf.readBoolean();
            UUID uuid = buf.method_10790();
            client.execute(() -> {
                // On this side, addPermanentImmune also releases a matching mob if the client's
                // frozenMobs tracks one.
                if (add) TimeStopManager.addPermanentImmune(uuid);
                else TimeStopManager.removePermanentImmune(uuid);
            });
        });
    }
}
