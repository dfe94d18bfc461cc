package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2960;

/**
 * Stand-in for playerAnimator's PlayerAnimationRegistry: reads
 * assets/namespace/player_animation/path.json from the class path.
 */
public final class PlayerAnimationRegistry {
    private PlayerAnimationRegistry() {
    }

    /** The animation, or null when no mod ships it. */
    public static KeyframeAnimation getAnimation(class_2960 id) {
        // Reads the file again on every call and keeps only name and endTick; the real registry
        // serves animations it loaded from resources at reload.
        String path = "assets/" + id.namespace() + "/player_animation/" + id.path() + ".json";
        try (InputStream in = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new KeyframeAnimation(json.get("name").getAsString(), json.getAsJsonObject("emote").get("endTick").getAsInt());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
