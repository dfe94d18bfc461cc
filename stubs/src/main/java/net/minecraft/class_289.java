package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Minecraft's Tessellator: one shared buffer; a draw keeps what the buffer held, as
 * the current frame's draws, instead of sending it to a screen.
 */
public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();
    /** The draws of the current frame, in order. */
    public final List<Draw> draws = new CopyOnWriteArrayList<>();

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    public void method_1350() {
        draws.add(buffer.end());
    }

    /**
     * One draw: its mode, its vertices as {x, y, z, r, g, b, a} after the matrix, and the shader
     * colour at the time.
     */
    public record Draw(class_293.class_5596 mode, List<float[]> vertices, float[] shaderColor) {
    }
}
