package net.minecraft;

/**
 * Stand-in for Minecraft's ShaderProgram: a named shader, never compiled here.
 */
public record class_5944(String name) {
}
