package net.minecraft;

/**
 * Stand-in for Minecraft's ItemEntity: an item lying or flying in the world.
 */
public class class_1542 extends class_1297 {
    public class_1542(class_1937 world) {
        super(world, "Item");
    }

    /** Declared here so that mixins on this class find it. */
    @Override
    public void method_5773() {
        super.method_5773();
    }
}
