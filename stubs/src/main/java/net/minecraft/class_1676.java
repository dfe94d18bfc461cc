package net.minecraft;

/**
 * Stand-in for Minecraft's ProjectileEntity: an arrow or other shot in flight.
 */
public class class_1676 extends class_1297 {
    public class_1676(class_1937 world) {
        super(world, "Projectile");
    }

    /** Declared here so that mixins on this class find it. */
    @Override
    public void method_5773() {
        super.method_5773();
    }
}
