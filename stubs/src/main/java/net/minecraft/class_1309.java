package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

/**
 * Stand-in for Minecraft's LivingEntity: health, damage and death, and walking from its movement
 * speeds.
 */
public class class_1309 extends class_1297 {
    /** Forward, sideways and upward movement, each between -1 and 1. */
    public float field_6250;
    public float field_6212;
    public float field_6227;
    /** Head yaw and its value at the start of the last tick. */
    public float field_6241;
    public float field_6259;
    public final class_8080 field_42108 = new class_8080();
    private float health = 20;
    /** The movement-speed attribute's value, which tick movement sets the movement speed from. */
    private static final float MOVEMENT_SPEED_ATTRIBUTE = 0.1f;
    private float movementSpeed = MOVEMENT_SPEED_ATTRIBUTE;
    private boolean jumping;

    public class_1309(class_1937 world, String name) {
        super(world, name);
    }

    public class_1309(class_1937 world, String name, UUID uuid, int id) {
        super(world, name, uuid, id);
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }

    @Override
    public boolean method_5805() {
        return health > 0;
    }

    /** Asks ALLOW_DAMAGE first; lowers health and, at zero, fires AFTER_DEATH. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        health = Math.max(0, health - amount);
        System.out.println(this + " took " + amount + " " + source + " damage, health " + health);
        if (health == 0) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }

    public void method_6125(float movementSpeed) { this.movementSpeed = movementSpeed; }
    public boolean isJumping() { return jumping; }
    public void method_6100(boolean jumping) { this.jumping = jumping; }

    /** Travel: moves by the movement input, turned to the entity's yaw and scaled by its speed. */
    public void method_6091(class_243 input) {
        double yawRad = Math.toRadians(method_36454());
        double sin = Math.sin(yawRad), cos = Math.cos(yawRad);
        move(new class_243(input.field_1352 * cos - input.field_1350 * sin, input.field_1351,
                input.field_1350 * cos + input.field_1352 * sin).method_1021(movementSpeed));
    }

    /**
     * Tick movement: sets the speed from its attribute, then travels by the movement speeds, going
     * up while jumping.
     */
    public void method_6007() {
        method_6125(MOVEMENT_SPEED_ATTRIBUTE);
        method_6091(new class_243(field_6212, jumping ? 1 : field_6227, field_6250));
    }

    /** Whether this entity can target the other one. */
    public boolean method_18395(class_1309 target) {
        return target != this && target.method_5805();
    }

    @Override
    public boolean method_5810() {
        return method_5805();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_6259 = field_6241;
        method_6007();
    }
}
