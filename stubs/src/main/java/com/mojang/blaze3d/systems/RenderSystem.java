package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

/**
 * Stand-in for Minecraft's RenderSystem: keeps the render state that the mods set, for the host to
 * read; nothing reaches a graphics card.
 */
public final class RenderSystem {
    private static boolean blend;
    private static boolean defaultBlendFunc;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static Supplier<class_5944> shader;

    private RenderSystem() {
    }

    /**
     * Only records the flag; the real RenderSystem issues the matching OpenGL state call on the
     * render thread.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { defaultBlendFunc = true; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void setShader(Supplier<class_5944> program) { shader = program; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() { return shaderColor.clone(); }
    public static boolean isBlendEnabled() { return blend; }
    public static boolean isDefaultBlendFunc() { return defaultBlendFunc; }
    public static boolean isCullEnabled() { return cull; }
    public static boolean isDepthMask() { return depthMask; }
    public static class_5944 getShader() { return shader == null ? null : shader.get(); }
}
