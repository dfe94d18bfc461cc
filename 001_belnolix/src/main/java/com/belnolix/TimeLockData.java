/*
 * Keeps a per-player on/off flag keyed by UUID in a static map and stores it as pretty-printed
 * JSON in a file inside the world's directory. load must run first: it records the server, reads
 * the file and rebuilds TimeLockMod.PLAYERS_WITH_ABILITY from the true entries, and until then
 * save returns without writing. setAbility updates the map and that set together, then rewrites
 * the whole file.
 */
package com.belnolix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class TimeLockData {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type DATA_TYPE = new TypeToken<Map<UUID, Boolean>>(){}.getType();
    private static final String FILE_NAME = "time_lock_data.json";

    /**
     * Replaced wholesale by load; revoked players keep a false entry rather than being removed, so
     * they are still written to the file.
     */
    private static Map<UUID, Boolean> data = new HashMap<>();
    private static MinecraftServer currentServer = null;

    public static void load(MinecraftServer server) {
        currentServer = server;
        Path worldPath = server.method_3847(server.method_30002().method_27983())
                .method_8503()
                .method_27050(class_5218.field_24188);

        Path filePath = worldPath.resolve(FILE_NAME);

        if (Files.exists(filePath)) {
            try (Reader reader = new FileReader(filePath.toFile())) {
                data = GSON.fromJson(reader, DATA_TYPE);
                if (data == null) data = new HashMap<>();
                System.out.println("[TimeLock] Loaded " + data.size() + " entries");
            } catch (IOException | JsonParseException e) {
                System.err.println("[TimeLock] Failed to load: " + e.getMessage());
                // An unreadable or malformed file does not stop loading: the flags start empty and
                // the next save overwrites the file.
                data = new HashMap<>();
            }
        } else {
            data = new HashMap<>();
            System.out.println("[TimeLock] New data file created");
        }

        // Cleared first so UUIDs from an earlier load do not linger; only entries whose value is
        // true are copied in.
        TimeLockMod.PLAYERS_WITH_ABILITY.clear();
        for (Map.Entry<UUID, Boolean> entry : data.entrySet()) {
            if (entry.getValue()) {
                TimeLockMod.PLAYERS_WITH_ABILITY.add(entry.getKey());
            }
        }
    }

    public static void save() {
        if (currentServer == null) return;

        Path worldPath = currentServer.method_3847(currentServer.method_30002().method_27983())
                .method_8503()
                .method_27050(class_5218.field_24188);

        Path filePath = worldPath.resolve(FILE_NAME);

        try (Writer writer = new FileWriter(filePath.toFile())) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            System.err.println("[TimeLock] Failed to save: " + e.getMessage());
        }
    }

    public static boolean hasAbility(UUID uuid) {
        // Reads the map rather than the set, so an absent UUID and an explicit false both give
        // false.
        return data.getOrDefault(uuid, false);
    }

    public static void setAbility(UUID uuid, boolean value) {
        data.put(uuid, value);
        if (value) {
            TimeLockMod.PLAYERS_WITH_ABILITY.add(uuid);
        } else {
            TimeLockMod.PLAYERS_WITH_ABILITY.remove(uuid);
        }
        // Each change rewrites the whole file, so a command that selects ten players writes it ten
        // times.
        save();
    }
}
