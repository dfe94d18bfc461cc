package net.minecraft;

/**
 * Stand-in for Minecraft's SoundEvent: the id of a sound that can be played.
 */
public record class_3414(class_2960 id) {
    /** The sound event of an id. */
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }
}
