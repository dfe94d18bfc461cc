package net.minecraft;

/**
 * Stand-in for Minecraft's CommandRegistryAccess: the registries that command arguments may look
 * up. The commands here need none.
 */
public class class_7157 {
}
