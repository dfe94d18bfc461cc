package net.minecraft;

/**
 * Stand-in for Minecraft's DamageSource: the kind of damage and who dealt it.
 */
public class class_1282 {
    private final String name;
    private final class_1297 attacker;

    public class_1282(String name, class_1297 attacker) {
        this.name = name;
        this.attacker = attacker;
    }

    /** The entity that dealt the damage, or null. */
    public class_1297 method_5529() {
        return attacker;
    }

    @Override
    public String toString() {
        return name;
    }
}
