package net.minecraft;

/**
 * Stand-in for Minecraft's VertexFormat, with its draw modes.
 */
public class class_293 {
    private final String name;

    public class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** How vertices join: field_27380 as a triangle strip, field_27382 as quads. */
    public enum class_5596 {
        field_27380,
        field_27382
    }
}
