package net.minecraft;

/**
 * Stand-in for Minecraft's VertexConsumer: colours the vertex being written, then ends it.
 */
public interface class_4588 {
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** Next vertex. */
    void method_1344();
}
