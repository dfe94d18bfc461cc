package net.minecraft;

/**
 * Stand-in for Minecraft's DamageSources: makes the damage sources used here.
 */
public class class_8109 {
    /** Magic damage, with no attacker. */
    public class_1282 method_48831() {
        return new class_1282("magic", null);
    }

    /** A player's melee hit. */
    public class_1282 playerAttack(class_1657 attacker) {
        return new class_1282("player", attacker);
    }
}
