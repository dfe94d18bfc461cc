/*
 * Unlike playerAnimator's stack, this one is not itself an animation and never ticks its layers.
 */
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for playerAnimator's AnimationStack: one player's animation layers, by priority.
 */
public class AnimationStack {
    private record Layer(int priority, IAnimation animation) {
    }

    private final List<Layer> layers = new ArrayList<>();

    public synchronized void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    public synchronized boolean removeLayer(IAnimation layer) {
        return layers.removeIf(entry -> entry.animation() == layer);
    }

    /** The layers, lowest priority first. */
    public synchronized List<IAnimation> getLayers() {
        return layers.stream().map(Layer::animation).toList();
    }
}
