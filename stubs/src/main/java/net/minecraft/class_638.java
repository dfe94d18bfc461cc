package net.minecraft;

/**
 * Stand-in for Minecraft's ClientWorld. Players have client twins here; the client sees the other
 * entities of the server's world as they are.
 */
public class class_638 extends class_1937 {
    private final class_3218 serverWorld;

    public class_638(class_3218 serverWorld) {
        super(null, serverWorld.method_27983());
        this.serverWorld = serverWorld;
    }

    /** The entity with the given network id, or null. */
    public class_1297 method_8469(int id) {
        for (class_1297 entity : getEntities()) {
            if (entity.method_5628() == id) return entity;
        }
        for (class_1297 entity : serverWorld.getEntities()) {
            if (entity.method_5628() == id && !(entity instanceof class_1657)) return entity;
        }
        return null;
    }
}
