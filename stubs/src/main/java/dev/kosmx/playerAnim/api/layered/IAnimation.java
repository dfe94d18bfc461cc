package dev.kosmx.playerAnim.api.layered;

/**
 * Stand-in for playerAnimator's IAnimation: something that animates a player as a layer.
 */
public interface IAnimation {
}
