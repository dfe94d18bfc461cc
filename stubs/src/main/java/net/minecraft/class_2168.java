package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's ServerCommandSource: who runs a command, from where, with which
 * permission level. Feedback is printed and kept.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    public final List<String> feedback = new CopyOnWriteArrayList<>();

    public class_2168(MinecraftServer server, class_1297 entity, int level) {
        this.server = server;
        this.entity = entity;
        this.level = level;
    }

    public boolean method_9259(int level) { return this.level >= level; }
    public MinecraftServer method_9211() { return server; }
    /** The entity running the command, or null for the server console. */
    public class_1297 method_9228() { return entity; }

    public class_243 getPosition() {
        return entity != null ? entity.method_19538() : class_243.field_1353;
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        String text = message.get().getString();
        feedback.add(text);
        System.out.println("[" + (entity != null ? entity : "Server") + "] " + text);
    }
}
