package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's Entity: a named thing in a world with a position, a velocity and a
 * look direction. Its tick moves it by its velocity.
 */
public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1937 world;
    private final String name;
    private final UUID uuid;
    private final int id;
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private boolean sneaking;
    /** Yaw and pitch as they were at the start of the last tick. */
    public float field_5982;
    public float field_6004;
    /** Set when the server changed the velocity, so that clients are told. */
    public boolean field_6007;

    public class_1297(class_1937 world, String name) {
        this(world, name, UUID.randomUUID(), NEXT_ID.getAndIncrement());
    }

    /** A twin of an entity of another side, with the same uuid and id. */
    public class_1297(class_1937 world, String name, UUID uuid, int id) {
        this.world = world;
        this.name = name;
        this.uuid = uuid;
        this.id = id;
    }

    public UUID method_5667() { return uuid; }
    public int method_5628() { return id; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.method_8503(); }

    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void move(class_243 offset) {
        setPosition(x + offset.field_1352, y + offset.field_1351, z + offset.field_1350);
    }

    /** The bounding box, 0.6 wide and 1.8 high. */
    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** Turns by the given yaw and pitch change; pitch stays within straight down and up. */
    public void method_5872(double yawChange, double pitchChange) {
        yaw += (float) yawChange;
        pitch = class_3532.method_15363(pitch + (float) pitchChange, -90, 90);
    }

    public boolean isSneaking() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_5805() { return true; }
    public boolean method_5810() { return false; }

    /** Only living entities take damage. */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public class_8109 method_48923() { return new class_8109(); }

    public float method_5739(class_1297 other) {
        return (float) method_19538().method_1022(other.method_19538());
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void method_5773() {
        field_5982 = yaw;
        field_6004 = pitch;
        move(velocity);
    }

    @Override
    public String toString() {
        return name;
    }
}
