package net.minecraft;

/**
 * Stand-in for Minecraft's Input: the local player's movement keys.
 */
public class class_744 {
    /** Forward and sideways movement. */
    public float field_3905;
    public float field_3907;
    /** Jumping and sneaking. */
    public boolean field_3904;
    public boolean field_3903;
}
