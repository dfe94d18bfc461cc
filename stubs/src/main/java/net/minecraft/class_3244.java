package net.minecraft;

/**
 * Stand-in for Minecraft's ServerPlayNetworkHandler: one player's connection, here to a client in
 * this process or to none.
 */
public class class_3244 {
    /** The client that receives this player's packets; null drops them. */
    public class_310 client;
}
