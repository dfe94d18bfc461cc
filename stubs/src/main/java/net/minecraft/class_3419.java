package net.minecraft;

/**
 * Stand-in for Minecraft's SoundCategory; only the category the mods use.
 */
public enum class_3419 {
    field_15250
}
