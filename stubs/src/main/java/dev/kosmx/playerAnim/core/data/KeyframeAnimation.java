package dev.kosmx.playerAnim.core.data;

/**
 * Stand-in for playerAnimator's KeyframeAnimation: a named animation and where it ends.
 */
public class KeyframeAnimation {
    private final String name;
    private final int endTick;

    public KeyframeAnimation(String name, int endTick) {
        this.name = name;
        this.endTick = endTick;
    }

    public String getName() {
        return name;
    }

    /** The length in seconds, at 20 ticks a second. */
    public float getLength() {
        return endTick / 20f;
    }
}
