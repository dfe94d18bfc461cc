package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in host, booted once per process, as Fabric Loader and the game would: the mods'
 * entrypoints, a server with its overworld and players, and a client beside it whose local player
 * is the first one. The console and the tests drive it the same way.
 */
public final class Host {
    private static Host instance;

    public final MinecraftServer server;
    public final class_310 client;
    public final List<class_3222> players = new ArrayList<>();

    private Host(String... names) {
        List<JsonObject> mods = Agent.mods();
        for (JsonObject mod : mods) entrypoints(mod, "main").forEach(e -> ((ModInitializer) e).onInitialize());
        for (JsonObject mod : mods) entrypoints(mod, "client").forEach(e -> ((ClientModInitializer) e).onInitializeClient());

        server = new MinecraftServer(Path.of(System.getProperty("standin.world", "run/world")));
        client = new class_310(server);
        for (String name : names) {
            class_3222 player = new class_3222(server.method_30002(), name);
            player.setPosition(2 * players.size(), 64, 0);
            server.method_3760().join(player);
            class_742 twin = players.isEmpty()
                    ? new class_746(client.field_1687, name, player.method_5667(), player.method_5628())
                    : new class_742(client.field_1687, name, player.method_5667(), player.method_5628());
            twin.setPosition(2 * players.size(), 64, 0);
            client.field_1687.addEntity(twin);
            if (twin instanceof class_746 local) {
                client.field_1724 = local;
                player.networkHandler.client = client;
            }
            players.add(player);
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** Boots the host with these players, or returns the one already booted. */
    public static synchronized Host boot(String... names) {
        if (instance == null) instance = new Host(names);
        return instance;
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> entrypoints = new ArrayList<>();
        if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) return entrypoints;
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
            try {
                entrypoints.add(Class.forName(name.getAsString()).getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return entrypoints;
    }

    public class_3222 player(String name) {
        return players.stream().filter(p -> p.toString().equals(name)).findFirst().orElseThrow();
    }

    /** A command source for the entity, at op level 4. */
    public class_2168 source(class_1297 entity) {
        return new class_2168(server, entity, 4);
    }

    /** Runs a typed command as the entity; an error is printed and gives 0. */
    public int run(class_1297 entity, String command) {
        return server.getCommandManager().execute(source(entity), command);
    }

    /** One server tick, one client tick and one frame. */
    public void tick() {
        server.tick();
        client.tick();
        client.render(1.0f);
    }

    /** Ticks until the condition holds, at most for the given time; false if it never did. */
    public boolean tickUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            tick();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
