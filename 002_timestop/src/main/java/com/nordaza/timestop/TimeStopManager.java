/*
 * Holds the time stop state in static fields that server and client code both use: whether it is
 * active, its center, radius and activator, the mobs it froze, exempt UUIDs and allowed power ids.
 * The server command writes this state, and the client fills its own copy from sync packets.
 * setActive(false) undoes every freeze it tracked and clears the activator. The start time drives
 * a grow, hold and shrink progress value that the renderer reads each frame.
 */
package com.nordaza.timestop;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;

public class TimeStopManager {
    private static boolean active = false;
    private static net.minecraft.class_2338 center = net.minecraft.class_2338.field_10980;
    private static double radius = TimeStopMod.RADIUS;
    /**
     * Records mobs passed to freezeMob, so that setActive(false) and addPermanentImmune can call
     * method_5977(false) on them again.
     */
    private static final Set<net.minecraft.class_1308> frozenMobs = new HashSet<>();
    private static UUID activatorUUID = null;
    /**
     * setActive(false) doesn't clear these exemptions, so they last beyond a single time stop.
     */
    private static final Set<UUID> permanentImmune = new HashSet<>();
    private static final Set<class_2960> allowedPowers = new HashSet<>();

    /**
     * Wall-clock milliseconds of the start. A value of 0 means no start has been recorded, and
     * getAnimationProgress then reports full size.
     */
    public static long animationStartTime = 0;
    public static final long ANIMATION_DURATION_MS = 750;
    public static final long DURATION_MS = 6000;

    public static boolean isActive() { return active; }
    public static void setActive(boolean state) {
        active = state;
        if (!state) {
            for (net.minecraft.class_1308 mob : frozenMobs) {
                if (mob.method_5805()) {
                    mob.method_5977(false);
                }
            }
            frozenMobs.clear();
            activatorUUID = null;
        }
    }

    public static void startAnimation() {
        animationStartTime = System.currentTimeMillis();
    }

    public static void setAnimationStartTime(long time) {
        animationStartTime = time;
    }

    // Grows from 0 to 1 at the start, holds at 1, then shrinks back to 0 before the effect ends
    public static float getAnimationProgress() {
        if (animationStartTime == 0) return 1.0f;
        long elapsed = System.currentTimeMillis() - animationStartTime;

        if (elapsed <= ANIMATION_DURATION_MS) {
            return (float) elapsed / ANIMATION_DURATION_MS;
        }

        // With the durations 6000 and 750, shrinking starts at 5250 ms. At 5625 ms the result is 1
        // - 375/750 = 0.5, and from 6000 ms on it is 0.
        long shrinkStart = DURATION_MS - ANIMATION_DURATION_MS;
        if (elapsed >= shrinkStart) {
            long shrinkElapsed = elapsed - shrinkStart;
            if (shrinkElapsed >= ANIMATION_DURATION_MS) return 0.0f;
            return 1.0f - (float) shrinkElapsed / ANIMATION_DURATION_MS;
        }

        return 1.0f;
    }

    public static boolean isAnimating() {
        // True only while growing or shrinking. It is false while holding at 1 and after reaching
        // 0.
        return active && animationStartTime != 0 && getAnimationProgress() < 1.0f && getAnimationProgress() > 0.0f;
    }

    public static void setActivator(UUID uuid) { activatorUUID = uuid; }
    public static boolean isActivator(UUID uuid) { return uuid != null && uuid.equals(activatorUUID); }

    public static void addPermanentImmune(UUID uuid) {
        permanentImmune.add(uuid);
        net.minecraft.class_1308 toRemove = null;
        for (net.minecraft.class_1308 mob : frozenMobs) {
            // Only the first tracked mob with this UUID is released and dropped from the set,
            // after the loop ends.
            if (mob.method_5667().equals(uuid)) {
                mob.method_5977(false);
                toRemove = mob;
                break;
            }
        }
        if (toRemove != null) frozenMobs.remove(toRemove);
    }

    public static void removePermanentImmune(UUID uuid) { permanentImmune.remove(uuid); }
    /**
     * The activator counts as immune only while set. Ending the stop clears it.
     */
    public static boolean isImmune(UUID uuid) { return permanentImmune.contains(uuid) || isActivator(uuid); }

    public static void addAllowedPower(class_2960 powerId) { allowedPowers.add(powerId); }
    public static void removeAllowedPower(class_2960 powerId) { allowedPowers.remove(powerId); }
    public static boolean isPowerAllowed(class_2960 powerId) { return allowedPowers.contains(powerId); }

    public static void freezeMob(net.minecraft.class_1308 mob) {
        // Immune mobs are left alone. Since frozenMobs is a set, freezing the same mob twice adds
        // no second entry.
        if (isImmune(mob.method_5667())) return;
        mob.method_5977(true);
        frozenMobs.add(mob);
    }

    public static net.minecraft.class_2338 getCenter() { return center; }
    public static void setCenter(net.minecraft.class_2338 pos) { center = pos; }
    public static double getRadius() { return radius; }
    public static void setRadius(double r) { radius = r; }

    public static boolean isInRadius(net.minecraft.class_2338 playerPos) {
        if (!active) return false;
        // The value from method_10262 is square-rooted before it is compared with radius. While
        // inactive, no position counts as inside.
        double distance = Math.sqrt(playerPos.method_10262(center));
        return distance <= radius;
    }
}
