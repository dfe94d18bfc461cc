package net.minecraft;

/**
 * Stand-in for Minecraft's SoundInstance: a sound played at a point.
 */
public record class_1113(class_3414 sound, double method_4784, double method_4779, double method_4778) {
}
