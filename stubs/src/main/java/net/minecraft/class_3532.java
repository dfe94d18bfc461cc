package net.minecraft;

/**
 * Stand-in for Minecraft's MathHelper.
 */
public final class class_3532 {
    private class_3532() {
    }

    /** Clamp. */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Linear interpolation from start to end. */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
