package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's AbstractClientPlayerEntity: a player as the client sees it, the twin of
 * the server's player with its uuid and id.
 */
public class class_742 extends class_1657 {
    public class_742(class_638 world, String name, UUID uuid, int id) {
        super(world, name, uuid, id);
    }
}
