/*
 * Draws the time stop zone as a translucent sphere each frame while a stop is active. The sphere
 * is centred on TimeStopManager's center and scaled by the animation progress. Its colour and
 * opacity depend on whether the local player is immune, whether the zone is growing or shrinking,
 * and whether the player stands inside it. Render state is changed before drawing and restored
 * afterwards, and the pose stack push is matched by a pop.
 */
package com.nordaza.timestop;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

@Environment(EnvType.CLIENT)
public class TimeStopRenderer {

    public static void register() {
        WorldRenderEvents.LAST.register(context -> {
            if (!TimeStopManager.isActive()) return;

            net.minecraft.class_243 center = net.minecraft.class_243.method_24953(TimeStopManager.getCenter());
            double radius = TimeStopManager.getRadius();

            float progress = TimeStopManager.getAnimationProgress();
            boolean isAnimating = TimeStopManager.isAnimating();

            // Example: radius 10 at progress 0.5 draws a sphere of radius 5. At progress 0 nothing
            // is drawn.
            double currentRadius = radius * progress;

            net.minecraft.class_4587 poseStack = context.matrixStack();
            net.minecraft.class_243 camPos = context.camera().method_19326();
            poseStack.method_22903();
            // The translation subtracts the camera position because this pose stack works relative
            // to the camera.
            poseStack.method_22904(center.field_1352 - camPos.field_1352, center.field_1351 - camPos.field_1351, center.field_1350 - camPos.field_1350);

            net.minecraft.class_310 client = net.minecraft.class_310.method_1551();

            boolean isImmune = client.field_1724 != null && TimeStopManager.isImmune(client.field_1724.method_5667());
            boolean isInside = client.field_1724 != null && TimeStopManager.isInRadius(client.field_1724.method_24515());

            org.joml.Matrix4f matrix = poseStack.method_23760().method_23761();

            net.minecraft.class_289 tesselator = net.minecraft.class_289.method_1348();
            net.minecraft.class_287 buffer = tesselator.method_1349();

            RenderSystem.enableBlend();
            RenderSystem.setShader(net.minecraft.class_757::method_34540);
            RenderSystem.disableCull();
            RenderSystem.depthMask(false);
            buffer.method_1328(net.minecraft.class_293.class_5596.field_27380, net.minecraft.class_290.field_1576);

            int segments = 64;
            float r, g, b, alpha;

            // Branch order matters. Immune players always see the sphere, fading with progress.
            // Others see it while it grows or shrinks, not at all from inside while it holds, and
            // strongest from outside; outside at progress 1 gives alpha 1.0.
            if (isImmune) {
                alpha = 0.4f * progress;
                r = 0.3f; g = 0.0f; b = 0.5f;
            } else if (isAnimating) {
                alpha = 0.4f + 0.4f * progress;
                r = 0.3f; g = 0.0f; b = 0.5f;
            } else if (isInside) {
                alpha = 0.0f; r = 0.0f; g = 0.0f; b = 0.0f;
            } else {
                alpha = 0.7f + 0.3f * progress;
                r = 0.3f; g = 0.0f; b = 0.5f;
            }

            // Sphere built from latitude strips, each strip as a triangle strip
            if (alpha > 0 && currentRadius > 0) {
                // 64 rows of 65 columns, two vertices each, give 8320 vertices.
                for (int i = 0; i < segments; i++) {
                    // Row i spans from i/64 to (i+1)/64 of a half turn, measured from the top
                    // pole, so y runs from +radius down to -radius.
                    double lat = Math.PI * i / segments;
                    for (int j = 0; j <= segments; j++) {
                        // j runs up to segments inclusive, so the last column repeats the first
                        // longitude and closes the seam.
                        double lon = 2 * Math.PI * j / segments;
                        double x = currentRadius * Math.sin(lat) * Math.cos(lon);
                        double y = currentRadius * Math.cos(lat);
                        double z = currentRadius * Math.sin(lat) * Math.sin(lon);
                        // Vertices alternate between the upper and lower edge of the row, and the
                        // strip set up by method_1328 joins them into triangles.
                        buffer.method_22918(matrix, (float) x, (float) y, (float) z).method_22915(r, g, b, alpha).method_1344();

                        double lat2 = Math.PI * (i + 1) / segments;
                        double x2 = currentRadius * Math.sin(lat2) * Math.cos(lon);
                        double y2 = currentRadius * Math.cos(lat2);
                        double z2 = currentRadius * Math.sin(lat2) * Math.sin(lon);
                        buffer.method_22918(matrix, (float) x2, (float) y2, (float) z2).method_22915(r, g, b, alpha).method_1344();
                    }
                }
            }

            // Runs even when alpha or radius is zero and no vertex was added, so the begin at
            // method_1328 is always paired with this call.
            tesselator.method_1350();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            // Pops the push made before the translation.
            poseStack.method_22909();
        });
    }
}
