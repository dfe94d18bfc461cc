package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's ServerWorld.
 */
public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321 key) {
        super(server, key);
    }

    /**
     * Unlike Minecraft, which returns the world's own live player list, this builds a new list on
     * each call.
     */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : getEntities()) {
            if (entity instanceof class_3222 player) players.add(player);
        }
        return players;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : getEntities()) {
            if (entity.method_5667().equals(uuid)) return entity;
        }
        return null;
    }
}
