package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

/**
 * Stand-in for Minecraft's server: an overworld saved in one folder, its players, its commands,
 * and a tick that runs queued tasks, ticks the worlds and fires END_SERVER_TICK.
 */
public class MinecraftServer {
    private static final class_5321 OVERWORLD = new class_5321(new class_2960("minecraft", "overworld"));

    private final Path worldFolder;
    private final Map<class_5321, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_2170 commandManager;

    /** Loads the overworld from the folder, then builds the command dispatcher. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        try {
            Files.createDirectories(worldFolder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        worlds.put(OVERWORLD, new class_3218(this, OVERWORLD));
        commandManager = new class_2170(class_2170.class_5364.INTEGRATED, new class_7157());
    }

    public class_3218 method_3847(class_5321 key) { return worlds.get(key); }
    public class_3218 method_30002() { return worlds.get(OVERWORLD); }
    public Iterable<class_3218> method_3738() { return worlds.values(); }
    public Path method_27050(class_5218 path) { return worldFolder.resolve(path.relativePath()).normalize(); }
    public class_3324 method_3760() { return playerManager; }
    public class_2170 getCommandManager() { return commandManager; }

    /** Runs the task on the server thread at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick: the tasks queued before it, every world, then END_SERVER_TICK. */
    public void tick() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
