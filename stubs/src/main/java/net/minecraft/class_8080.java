package net.minecraft;

/**
 * Stand-in for Minecraft's LimbAnimator: how fast and how far the limbs of a walking entity swing.
 */
public class class_8080 {
    private float speed;
    private float pos;

    public void method_48567(float speed) { this.speed = speed; }
    public void method_48572(float pos) { this.pos = pos; }
}
