/*
 * Loads keyframed bone rotations and positions from a JSON resource once, in the constructor of
 * the single shared instance, then samples them by elapsed time. play() resets the clock to zero
 * and starts it, and tick(delta) advances it until it reaches the fixed length. getBoneTransform
 * reads that clock and blends the two keyframes around it. Rotation and position keyframes share
 * one time-sorted list per bone and are told apart by a flag, so each lookup filters for the
 * channel it wants before searching.
 */
package com.nordaza.timestop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3532;

public class CastAnimation {
    /**
     * One three-value sample at a time point; rotation records which channel it came from.
     */
    private static class Keyframe {
        float time;
        float x, y, z;
        boolean rotation;
        Keyframe(float t, float x, float y, float z, boolean rot) {
            this.time = t; this.x = x; this.y = y; this.z = z; this.rotation = rot;
        }
    }

    /**
     * Maps a bone name to its keyframes of both channels, sorted by time. Only load() fills it, so
     * a failed load leaves it empty and every lookup returns zeros.
     */
    private final Map<String, List<Keyframe>> bones = new HashMap<>();
    /**
     * Given in the same units as the keyframe times and the delta passed to tick, since all three
     * are compared against time.
     */
    private final float length = 1.833f;
    private float time = 0f;
    private boolean playing = false;

    public CastAnimation() {
        System.out.println("[CastAnim] Constructor called, loading JSON...");
        load();
        System.out.println("[CastAnim] Loaded " + bones.size() + " bones");
    }

    private void load() {
        // The class loader takes the path relative to the classpath root, with no leading slash. A
        // missing file is reported and leaves bones empty.
        try (InputStream is = getClass().getClassLoader()
                    .getResourceAsStream("assets/nordaza/animations/timestop_cast.json")) {
            if (is == null) {
                System.out.println("[CastAnim] ERROR: JSON file not found!");
                return;
            }
            System.out.println("[CastAnim] JSON file found, parsing...");
            // Expects the nesting animations, then animation, then bones. A missing level ends in
            // an exception, which is caught below and keeps any bones already added.
            JsonObject json = JsonParser.parseReader(new InputStreamReader(is)).getAsJsonObject();
            JsonObject anim = json.getAsJsonObject("animations").getAsJsonObject("animation");
            JsonObject bonesJson = anim.getAsJsonObject("bones");

            for (String boneName : bonesJson.keySet()) {
                List<Keyframe> keyframes = new ArrayList<>();
                JsonObject bone = bonesJson.getAsJsonObject(boneName);

                if (bone.has("rotation")) {
                    parseKeyframes(bone.getAsJsonObject("rotation"), keyframes, true);
                }
                if (bone.has("position")) {
                    parseKeyframes(bone.getAsJsonObject("position"), keyframes, false);
                }
                // Rotation keys are appended before position keys, and this sort merges the two by
                // time. The sort is stable, so at equal times the rotation key stays first.
                keyframes.sort(Comparator.comparingDouble(k -> k.time));
                bones.put(boneName, keyframes);
                System.out.println("[CastAnim] Bone '" + boneName + "': " + keyframes.size() + " keyframes");
            }
        } catch (Exception e) {
            System.out.println("[CastAnim] ERROR loading JSON:");
            e.printStackTrace();
        }
    }

    /**
     * Each key of the channel object is a time written as text, such as "0.5". A key that doesn't
     * parse as a float throws and aborts the rest of load().
     */
    private void parseKeyframes(JsonObject channel, List<Keyframe> list, boolean isRotation) {
        for (String timeStr : channel.keySet()) {
            float t = Float.parseFloat(timeStr);
            JsonObject frame = channel.getAsJsonObject(timeStr);
            JsonArray vec;

            // A post vector wins over a pre vector. A frame with neither is skipped, and only the
            // first three array entries are read.
            if (frame.has("post")) {
                vec = frame.getAsJsonObject("post").getAsJsonArray("vector");
            } else if (frame.has("pre")) {
                vec = frame.getAsJsonObject("pre").getAsJsonArray("vector");
            } else continue;

            float x = vec.get(0).getAsFloat();
            float y = vec.get(1).getAsFloat();
            float z = vec.get(2).getAsFloat();
            list.add(new Keyframe(t, x, y, z, isRotation));
        }
    }

    /**
     * Restarts from zero even while already playing.
     */
    public void play() {
        this.time = 0f;
        this.playing = true;
        System.out.println("[CastAnim] play() called! time=" + time + " playing=" + playing);
    }

    /**
     * The last tick keeps its overshoot: with time 1.8 and delta 0.05, time ends at 1.85 and stays
     * there until the next play().
     */
    public void tick(float delta) {
        if (playing) {
            time += delta;
            if (time >= length) {
                playing = false;
                System.out.println("[CastAnim] Animation finished");
            }
        }
    }

    public boolean isPlaying() { return playing; }
    public float getTime() { return time; }

    /**
     * Returns three values for the named bone and channel at the current time. An unknown bone, or
     * one without keys in that channel, gives zeros.
     */
    public float[] getBoneTransform(String boneName, boolean rotation) {
        List<Keyframe> frames = bones.get(boneName);
        if (frames != null) frames = frames.stream().filter(k -> k.rotation == rotation).toList();
        if (frames == null || frames.isEmpty()) return new float[]{0, 0, 0};

        // These defaults cover times outside the key range and a single key. Before the first key
        // the raw progress is negative, after the last it exceeds 1, and that is why it is passed
        // through method_15363 with bounds 0 and 1.
        Keyframe prev = frames.get(0);
        Keyframe next = frames.get(frames.size() - 1);

        for (int i = 0; i < frames.size() - 1; i++) {
            if (time >= frames.get(i).time && time <= frames.get(i + 1).time) {
                prev = frames.get(i);
                next = frames.get(i + 1);
                break;
            }
        }

        // Example: keys at 0.5 and 1.0 with time 0.75 give 0.25 / 0.5 = 0.5. The 0.001 floor keeps
        // two keys at the same time, or one lone key, from dividing by zero.
        float progress = (time - prev.time) / Math.max(0.001f, next.time - prev.time);
        progress = class_3532.method_15363(progress, 0.0f, 1.0f);

        return new float[]{
                class_3532.method_16439(progress, prev.x, next.x),
                class_3532.method_16439(progress, prev.y, next.y),
                class_3532.method_16439(progress, prev.z, next.z)
        };
    }

    /**
     * Built when the class is first loaded, and that triggers the JSON load. The client
     * initializer calls getInstance() at startup, so loading happens then.
     */
    private static final CastAnimation INSTANCE = new CastAnimation();
    public static CastAnimation getInstance() { return INSTANCE; }
}
