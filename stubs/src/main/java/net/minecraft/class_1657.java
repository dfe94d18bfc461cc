package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's PlayerEntity.
 */
public class class_1657 extends class_1309 {
    /**
     * Built from a name rather than a game profile, unlike the game's PlayerEntity.
     */
    public class_1657(class_1937 world, String name) {
        super(world, name);
    }

    public class_1657(class_1937 world, String name, UUID uuid, int id) {
        super(world, name, uuid, id);
    }
}
