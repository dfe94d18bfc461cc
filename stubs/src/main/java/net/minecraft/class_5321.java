package net.minecraft;

/**
 * Stand-in for Minecraft's RegistryKey, here only the key of a world.
 */
public record class_5321(class_2960 value) {
}
