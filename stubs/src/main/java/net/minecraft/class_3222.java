package net.minecraft;

/**
 * Stand-in for Minecraft's ServerPlayerEntity: a player on the server, connected through its network
 * handler to a client when one runs here.
 */
public class class_3222 extends class_1657 {
    public final class_3244 networkHandler = new class_3244();

    public class_3222(class_3218 world, String name) {
        super(world, name);
    }

    /** Declared here so that mixins on this class find it. */
    @Override
    public void method_5773() {
        super.method_5773();
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** Plays a sound at this player for this player alone; a client here plays it on its sound system. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        class_310 client = networkHandler.client;
        class_243 pos = method_19538();
        if (client != null) {
            client.execute(() -> client.soundSystem.method_4854(new class_1113(sound, pos.field_1352, pos.field_1351, pos.field_1350)));
        } else {
            System.out.println(this + " hears " + sound.id());
        }
    }
}
