package dev.kosmx.playerAnim.api.layered;

/**
 * Stand-in for playerAnimator's ModifierLayer: a layer whose animation can be set.
 */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public void setAnimation(T animation) {
        this.animation = animation;
    }

    public T getAnimation() {
        return animation;
    }
}
