package net.minecraft;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's client, playing on the integrated server beside it: its tick handles
 * input and the local player, its frame fires the world render events and draws the HUD.
 */
public class class_310 {
    private static class_310 instance;

    private final MinecraftServer server;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public class_746 field_1724;
    public final class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    private final class_1041 window = new class_1041(854, 480);
    public final class_309 keyboard = new class_309(this);
    public final class_1140 soundSystem = new class_1140();
    public final class_329 inGameHud = new class_329(this);
    public final class_634 networkHandler = new class_634();
    /** Keys pressed since the last input handling. */
    public final Queue<Integer> pressedKeys = new ConcurrentLinkedQueue<>();
    /** The entity under the crosshair, or null. */
    public class_1297 crosshairTarget;
    public int itemUses;
    public int blockPicks;
    /** What the last frame's HUD drew. */
    public class_332 lastHud;

    public class_310(MinecraftServer server) {
        this.server = server;
        this.field_1687 = new class_638(server.method_30002());
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Runs the task on the client thread at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Attacks the entity under the crosshair: the server lets the local player hit it. */
    public boolean method_1536() {
        if (crosshairTarget == null || field_1724 == null) return false;
        UUID attackerId = field_1724.method_5667();
        UUID targetId = crosshairTarget.method_5667();
        server.execute(() -> {
            class_3218 world = server.method_30002();
            class_1297 target = world.method_14190(targetId);
            if (target != null) target.method_5643(target.method_48923().playerAttack(world.method_18470(attackerId)), 1.0f);
        });
        return true;
    }

    /** Uses the item in hand. */
    public void method_1583() {
        itemUses++;
    }

    /** Picks the block under the crosshair into the hand. */
    public void method_1511() {
        blockPicks++;
    }

    /** Handles the keys pressed since the last call: 1 to 9 choose a hotbar slot. */
    public void method_1508() {
        for (Integer key; (key = pressedKeys.poll()) != null; ) {
            if (key >= '1' && key <= '9' && field_1724 != null) field_1724.setSelectedSlot(key - '1');
        }
    }

    /** One tick: input, the keyboard, the local player, then the tasks queued before it. */
    public void tick() {
        method_1508();
        keyboard.method_1474();
        if (field_1724 != null) field_1724.method_5773();
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
    }

    /** One frame: the world render events, then the HUD unless it is hidden. */
    public void render(float tickDelta) {
        class_289.method_1348().draws.clear();
        if (field_1724 != null) field_1773.method_19418().update(field_1724);
        Frame frame = new Frame(new class_4587(), field_1773.method_19418());
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(frame);
        WorldRenderEvents.LAST.invoker().onLast(frame);
        lastHud = new class_332();
        if (!field_1690.field_1842) inGameHud.method_1753(lastHud, tickDelta);
    }

    private record Frame(class_4587 matrixStack, class_4184 camera) implements WorldRenderContext {
    }
}
