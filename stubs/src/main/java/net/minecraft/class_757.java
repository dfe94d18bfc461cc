package net.minecraft;

/**
 * Stand-in for Minecraft's GameRenderer: the camera and the shader programs.
 */
public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944("position_color");
    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }

    /** The program for coloured vertices without texture. */
    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }
}
