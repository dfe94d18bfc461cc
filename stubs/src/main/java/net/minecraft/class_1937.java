package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's World: its entities and its time.
 */
public abstract class class_1937 {
    private final MinecraftServer server;
    private final class_5321 key;
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private long time;

    protected class_1937(MinecraftServer server, class_5321 key) {
        this.server = server;
        this.key = key;
    }

    /** The server running this world; null for a client's world. */
    public MinecraftServer method_8503() { return server; }
    public class_5321 method_27983() { return key; }
    public long method_8510() { return time; }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }

    public List<class_1297> getEntities() {
        return entities;
    }

    /** Ticks every living entity, then advances the time. */
    public void tick() {
        for (class_1297 entity : entities) {
            if (entity.method_5805()) entity.method_5773();
        }
        time++;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player && player.method_5667().equals(uuid)) return player;
        }
        return null;
    }
}
