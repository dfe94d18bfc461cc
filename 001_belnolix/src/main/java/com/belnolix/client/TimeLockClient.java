/*
 * Client side of a time-lock effect: three packet receivers feed client state, and a world-render
 * callback draws from it every frame. Stun packets add or remove an entity's UUID in a shared set
 * that isClientStunned answers from. Afterimage packets become timestamped snapshots queued per
 * player UUID in a map guarded by afterimagesLock. Under that same lock, the render callback drops
 * expired snapshots and draws each live one as a fading tinted box figure. Animation packets push
 * a temporary keyframe layer onto a player's animation stack and schedule its removal once the
 * animation's length has passed.
 */
package com.belnolix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.belnolix.TimeLockMod;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class TimeLockClient implements ClientModInitializer 
{
    /**
     * Holds the UUIDs of entities the server last reported as stunned. It is only changed inside
     * client.execute tasks, and it is keyed by the UUID taken from the resolved entity, so a stun
     * packet for an entity that cannot be found at that moment is dropped.
     */
    public static final Set<UUID> CLIENT_STUNNED_ENTITIES = new HashSet<>();
    /**
     * Pending afterimages per player UUID, kept in arrival order. After each render pass a key
     * remains only while its queue still holds a live snapshot.
     */
    private static final Map<UUID, Queue<AfterimageData>> afterimagesMap = new HashMap<>();
    /**
     * Held both by the afterimage receiver, which runs outside client.execute, and by the render
     * pass that iterates and prunes the map, so an insertion never interleaves with that
     * iteration.
     */
    private static final Object afterimagesLock = new Object();
    
    /**
     * One model pixel is 1/16 of a unit, and every part size below is a pixel count times this;
     * for example, BODY_HEIGHT = 12 * 0.0625 = 0.75.
     */
    private static final float PIXEL = 0.0625f;
    private static final float BODY_WIDTH = 8 * PIXEL;
    private static final float BODY_DEPTH = 4 * PIXEL;
    private static final float BODY_HEIGHT = 12 * PIXEL;
    
    private static final float HEAD_SIZE = 8 * PIXEL;
    
    private static final float ARM_WIDTH = 4 * PIXEL;
    private static final float ARM_DEPTH = 4 * PIXEL;
    private static final float ARM_HEIGHT = 12 * PIXEL;
    
    private static final float LEG_WIDTH = 4 * PIXEL;
    private static final float LEG_DEPTH = 4 * PIXEL;
    private static final float LEG_HEIGHT = 12 * PIXEL;
    
    /**
     * Registers the three receivers and the render hook. Each receiver must read fields in exactly
     * the order the sender writes them, or every later field is misread.
     */
    @Override
    public void onInitializeClient() 
	{
        System.out.println("[TimeLock] Client initialized");
        
        ClientPlayNetworking.registerGlobalReceiver(TimeLockMod.STUN_EFFECT_PACKET, (client, handler, buf, responseSender) -> {
            // The buffer is read before the hop to client.execute. The int id is then resolved on
            // that thread, and if the world or the entity is missing the packet has no effect.
            boolean stunned = buf.readBoolean();
            int entityId = buf.readInt();
            
            client.execute(() -> {
                if (client.field_1687 != null) {
                    class_1297 entity = client.field_1687.method_8469(entityId);
                    if (entity != null) {
                        if (stunned) CLIENT_STUNNED_ENTITIES.add(entity.method_5667());
                        else CLIENT_STUNNED_ENTITIES.remove(entity.method_5667());
                    }
                }
            });
        });
		
        ClientPlayNetworking.registerGlobalReceiver(TimeLockMod.AFTERIMAGE_SPAWN_PACKET, (client, handler, buf, responseSender) -> {
            // Field order is a UUID, three doubles, two floats, two booleans, seven floats and one
            // int.
            UUID playerUUID = buf.method_10790();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float yaw = buf.readFloat();
            float pitch = buf.readFloat();
            boolean crouching = buf.readBoolean();
            boolean sprinting = buf.readBoolean();
            float walkSpeed = buf.readFloat();
            float walkPosition = buf.readFloat();
            float scale = buf.readFloat();
            float rightArmAngle = buf.readFloat();
            float leftArmAngle = buf.readFloat();
            float rightLegAngle = buf.readFloat();
            float leftLegAngle = buf.readFloat();
            int lifetimeMs = buf.readInt();
            
            // spawnTime is the local receipt time rather than a sent value, so an afterimage's
            // lifetime runs from when this client received it.
            AfterimageData data = new AfterimageData(x, y, z, yaw, pitch, crouching, sprinting, walkSpeed, walkPosition, scale, rightArmAngle, leftArmAngle, rightLegAngle, leftLegAngle, System.currentTimeMillis(), lifetimeMs);
            
            synchronized (afterimagesLock) {
                // computeIfAbsent creates a queue for a player's first snapshot; later snapshots
                // append to it, preserving arrival order.
                afterimagesMap.computeIfAbsent(playerUUID, k -> new ConcurrentLinkedQueue<>()).add(data);
            }
        });
        
        ClientPlayNetworking.registerGlobalReceiver(new class_2960(TimeLockMod.MOD_ID, "animation_sync"), (client, handler, buf, responseSender) -> {
            UUID playerUUID = buf.method_10790();
            int playerId = buf.readInt();
            String animationId = buf.method_19772();
            
            client.execute(() -> {
                if (client.field_1687 != null) {
                    class_1297 entity = client.field_1687.method_8469(playerId);
                    // Falls back to a UUID lookup when the int id resolves to nothing. Only
                    // class_742 instances are animated; any other entity is ignored.
                    if (entity == null) entity = client.field_1687.method_18470(playerUUID);
                    
                    if (entity instanceof class_742 player) {
                        // The sent id is a path under MOD_ID. An id the registry does not know
                        // yields null, and the packet is then ignored.
                        class_2960 animId = new class_2960(TimeLockMod.MOD_ID, animationId);
                        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(animId);
                        
                        if (animation != null) {
                            AnimationStack animationStack = PlayerAnimationAccess.getPlayerAnimLayer(player);
                            // Each packet adds its own new layer at index 0 instead of reusing
                            // one, so overlapping packets stack separate layers that are each
                            // removed on their own timer.
                            ModifierLayer<IAnimation> tempLayer = new ModifierLayer<>();
                            animationStack.addAnimLayer(0, tempLayer);
                            tempLayer.setAnimation(new KeyframeAnimationPlayer(animation));
                            
                            System.out.println("[TimeLock] Animation on " + player.method_5477().getString());
                            
                            float duration = animation.getLength();
                            // The length is multiplied by 1000 and a 200 ms margin is added; for
                            // example, a length of 2.0 gives a delay of 2200 ms before removal.
                            int removeDelay = (int)(duration * 1000f) + 200;
                            
                            // Remove the temporary layer once the animation has played out
                            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                            // Removal is posted back through client.execute, so the stack is only
                            // changed on the same thread that added the layer.
                            scheduler.schedule(() -> {
                                client.execute(() -> {
                                    animationStack.removeLayer(tempLayer);
                                    System.out.println("[TimeLock] Removed layer for " + player.method_5477().getString());
                                });
                            }, removeDelay, TimeUnit.MILLISECONDS);
                            // shutdown stops new submissions, but under
                            // ScheduledThreadPoolExecutor's default policy the already scheduled
                            // removal still runs, after which the executor's thread ends.
                            scheduler.shutdown();
                        }
                    }
                }
            });
        });
        
        // Runs once per frame after the translucent pass, and forwards that pass's matrix stack to
        // the afterimage renderer.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            class_4587 matrices = context.matrixStack();
            renderAllAfterimages(matrices);
        });
    }
    
    /**
     * Returns true once a stun packet with true has been received for that entity, and false again
     * after a later false one.
     */
    public static boolean isClientStunned(UUID uuid) 
	{
        return CLIENT_STUNNED_ENTITIES.contains(uuid);
    }
    
    private void renderAllAfterimages(class_4587 matrices) 
	{
        class_310 client = class_310.method_1551();
        // If either field is null, nothing is drawn and nothing is pruned, so snapshots wait until
        // both are set again.
        if (client.field_1724 == null || client.field_1687 == null) return;
        
        long currentTime = System.currentTimeMillis();
        
        synchronized (afterimagesLock) {
            Iterator<Map.Entry<UUID, Queue<AfterimageData>>> mapIter = afterimagesMap.entrySet().iterator();
            while (mapIter.hasNext()) {
                Map.Entry<UUID, Queue<AfterimageData>> entry = mapIter.next();
                Queue<AfterimageData> queue = entry.getValue();
                
                // Pruning by age happens before drawing. A snapshot is dropped only when elapsed
                // time exceeds lifetimeMs, so one exactly at its lifetime survives this pass but
                // draws with zero alpha and is skipped.
                queue.removeIf(data -> currentTime - data.spawnTime > data.lifetimeMs);
                
                if (queue.isEmpty()) {
                    // Removing empty queues through the iterator keeps the map from holding a key
                    // for every player that ever left an afterimage.
                    mapIter.remove();
                    continue;
                }
                
                for (AfterimageData data : queue) {
                    renderSingleAfterimage(matrices, data, currentTime);
                }
            }
        }
    }
    
    private void renderSingleAfterimage(class_4587 matrices, AfterimageData data, long currentTime) 
	{
        class_310 client = class_310.method_1551();
        
        // age is the fraction of lifetime elapsed. For example, lifetimeMs 1000 with 250 ms
        // elapsed gives age 0.25 and alpha 0.7 * 0.75 = 0.525, which falls linearly to 0 at full
        // lifetime.
        float age = (float)(currentTime - data.spawnTime) / data.lifetimeMs;
        float alpha = 0.7f * (1.0f - age);
        // At age 1 or more, alpha is 0 or below and nothing is drawn. The method_22903 below is
        // skipped as well, so it stays paired with the method_22909 at the end.
        if (alpha <= 0.0f) return;
        
        matrices.method_22903();
        
        class_4184 camera = client.field_1773.method_19418();
        class_243 camPos = camera.method_19326();
        // Places the figure at the snapshot position minus camPos. Its origin is at the feet,
        // because every part is built upward from y = 0.
        matrices.method_22904(data.x - camPos.field_1352, data.y - camPos.field_1351, data.z - camPos.field_1350);
        
        // Yaw is mapped as 180 - yaw; for example, a yaw of 30 becomes a 150 degree turn.
        float renderYaw = 180f - data.yaw;
        matrices.method_22907(class_7833.field_40716.rotationDegrees(renderYaw));
        
        // The uniform scale multiplies every part size and offset below. For example, 0.5 halves
        // the figure, which is 2 units tall: 0.75 of legs, 0.75 of body and 0.5 of head.
        matrices.method_22905(data.scale, data.scale, data.scale);
        
        renderGhostPlayer(matrices, alpha, data);
        
        matrices.method_22909();
    }
    
    private void renderGhostPlayer(class_4587 matrices, float alpha, AfterimageData data) 
	{
        // Blending, the tint and depthMask(false) are set before drawing and all reset after the
        // draw below, so later rendering gets the defaults back. With depth writes off, one
        // ghost's depth does not hide ghosts drawn after it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader colour carries the tint and the same alpha that each vertex also receives in
        // renderBox.
        RenderSystem.setShaderColor(0.7f, 0.2f, 1.0f, alpha);
        RenderSystem.depthMask(false);
        
        class_289 tesselator = class_289.method_1348();
        class_287 buffer = tesselator.method_1349();
        RenderSystem.setShader(class_757::method_34540);
        // One buffer is begun here, and all six boxes are added to it before the single
        // method_1350 call below.
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        
        // Crouching lowers the body, arms and head by 0.2 but leaves the legs in place.
        float crouchOffset = data.crouching ? -0.2f : 0f;
        
        float legsTop = LEG_HEIGHT;
        float bodyBottom = legsTop;
        float bodyTop = bodyBottom + BODY_HEIGHT;
        // Standing values are legsTop 0.75, bodyTop 1.5 and shoulderY 1.5 - 0.125 = 1.375; when
        // crouching, shoulderY is 1.175.
        float shoulderY = bodyTop + crouchOffset - ARM_DEPTH / 2f;
        
        renderBox(buffer, matrices, -BODY_WIDTH/2, bodyBottom + crouchOffset, -BODY_DEPTH/2, BODY_WIDTH/2, bodyTop + crouchOffset, BODY_DEPTH/2, alpha);
        
        matrices.method_22903();
        // Arm pivots sit 0.1875 either side of centre at shoulder height. Each box runs from
        // -ARM_HEIGHT to 0, so the arm hangs below its pivot and rotates about its top end.
        matrices.method_46416(ARM_WIDTH/2 + PIXEL, shoulderY, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.rightArmAngle));
        renderBox(buffer, matrices, -ARM_WIDTH/2, -ARM_HEIGHT, -ARM_DEPTH/2, ARM_WIDTH/2, 0, ARM_DEPTH/2, alpha);
        matrices.method_22909();
        
        matrices.method_22903();
        matrices.method_46416(-(ARM_WIDTH/2 + PIXEL), shoulderY, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.leftArmAngle));
        renderBox(buffer, matrices, -ARM_WIDTH/2, -ARM_HEIGHT, -ARM_DEPTH/2, ARM_WIDTH/2, 0, ARM_DEPTH/2, alpha);
        matrices.method_22909();
        
        float headBottom = bodyTop + crouchOffset;
        matrices.method_22903();
        // Moving to the head's centre at headBottom + 0.25, rotating by pitch, then moving back
        // down 0.25 makes the head turn about its own centre instead of its base.
        matrices.method_46416(0, headBottom + HEAD_SIZE/2, 0);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(data.pitch));
        matrices.method_46416(0, -HEAD_SIZE/2, 0);
        renderBox(buffer, matrices, -HEAD_SIZE/2, 0, -HEAD_SIZE/2, HEAD_SIZE/2, HEAD_SIZE, HEAD_SIZE/2, alpha);
        matrices.method_22909();
        
        matrices.method_22903();
        // Leg pivots sit at hip height 0.75, 0.125 either side, so the two 0.25-wide legs meet at
        // x = 0. Like the arms, they hang below the pivot and swing about their top.
        matrices.method_46416(LEG_WIDTH/2, legsTop, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.rightLegAngle));
        renderBox(buffer, matrices, -LEG_WIDTH/2, -LEG_HEIGHT, -LEG_DEPTH/2, LEG_WIDTH/2, 0, LEG_DEPTH/2, alpha);
        matrices.method_22909();
        
        matrices.method_22903();
        matrices.method_46416(-LEG_WIDTH/2, legsTop, 0);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(data.leftLegAngle));
        renderBox(buffer, matrices, -LEG_WIDTH/2, -LEG_HEIGHT, -LEG_DEPTH/2, LEG_WIDTH/2, 0, LEG_DEPTH/2, alpha);
        matrices.method_22909();
        
        tesselator.method_1350();
        
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }
    
    private void renderBox(class_287 buffer, class_4587 matrices, float x1, float y1, float z1, float x2, float y2, float z2, float alpha) 
	{
        // The current matrix is read once, so every vertex of this box uses the transform in place
        // when renderBox was called.
        Matrix4f matrix = matrices.method_23760().method_23761();
        
        // Each face is pushed slightly outward
        float offset = 0.001f;
        
        // Six quads of four vertices each, one per face, in the order z1, z2, x1, x2, y2, y1, and
        // every vertex gets the same 1, 1, 1 and alpha values. Each face moves 0.001 only along
        // its own axis. For example, the body's bottom face lands at 0.749 and an unrotated leg's
        // top face at 0.751, so the two no longer share the plane y = 0.75.
        buffer.method_22918(matrix, x1, y1, z1 - offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y1, z1 - offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2, z1 - offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1, y2, z1 - offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        
        buffer.method_22918(matrix, x2, y1, z2 + offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1, y1, z2 + offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1, y2, z2 + offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2, z2 + offset).method_22915(1f, 1f, 1f, alpha).method_1344();
        
        buffer.method_22918(matrix, x1 - offset, y1, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1 - offset, y1, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1 - offset, y2, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1 - offset, y2, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        
        buffer.method_22918(matrix, x2 + offset, y1, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2 + offset, y1, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2 + offset, y2, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2 + offset, y2, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        
        buffer.method_22918(matrix, x1, y2 + offset, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2 + offset, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y2 + offset, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1, y2 + offset, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        
        buffer.method_22918(matrix, x1, y1 - offset, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y1 - offset, z2).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x2, y1 - offset, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
        buffer.method_22918(matrix, x1, y1 - offset, z1).method_22915(1f, 1f, 1f, alpha).method_1344();
    }
    
    /**
     * One snapshot decoded from an afterimage packet: the sent values in packet order plus the
     * local spawnTime. It is read only by the render methods, which run under afterimagesLock.
     */
    @Environment(EnvType.CLIENT)
    private static class AfterimageData 
	{
        double x, y, z;
        float yaw, pitch;
        boolean crouching, sprinting;
        float walkSpeed, walkPosition;
        float scale;
        float rightArmAngle, leftArmAngle;
        float rightLegAngle, leftLegAngle;
        /**
         * Milliseconds from System.currentTimeMillis at receipt, compared against the same clock
         * during the render pass.
         */
        long spawnTime;
        int lifetimeMs;
        
        AfterimageData(double x, double y, double z, float yaw, float pitch, boolean crouching, boolean sprinting, float walkSpeed, float walkPosition, float scale, float rightArmAngle, float leftArmAngle, float rightLegAngle, float leftLegAngle, long spawnTime, int lifetimeMs) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.crouching = crouching;
            this.sprinting = sprinting;
            this.walkSpeed = walkSpeed;
            this.walkPosition = walkPosition;
            this.scale = scale;
            this.rightArmAngle = rightArmAngle;
            this.leftArmAngle = leftArmAngle;
            this.rightLegAngle = rightLegAngle;
            this.leftLegAngle = leftLegAngle;
            this.spawnTime = spawnTime;
            this.lifetimeMs = lifetimeMs;
        }
    }
}
