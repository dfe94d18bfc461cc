package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Stand-in for Minecraft's BufferBuilder: collects coloured vertices between begin and draw.
 */
public class class_287 implements class_4588 {
    private class_293.class_5596 mode;
    private final List<float[]> vertices = new ArrayList<>();
    private float[] vertex;

    /** Begin. */
    public void method_1328(class_293.class_5596 mode, class_293 format) {
        // The format argument is ignored, and where Minecraft throws if the buffer is already
        // building, begin here just restarts it.
        this.mode = mode;
        vertices.clear();
    }

    /** A vertex at the point moved by the matrix, white until coloured. */
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector4f point = matrix.transform(new Vector4f(x, y, z, 1));
        vertex = new float[]{point.x, point.y, point.z, 1, 1, 1, 1};
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        vertex[3] = red;
        vertex[4] = green;
        vertex[5] = blue;
        vertex[6] = alpha;
        return this;
    }

    @Override
    public void method_1344() {
        vertices.add(vertex);
    }

    class_289.Draw end() {
        class_289.Draw draw = new class_289.Draw(mode, List.copyOf(vertices), RenderSystem.getShaderColor());
        vertices.clear();
        return draw;
    }
}
