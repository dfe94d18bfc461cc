package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler: the client's end of its connection, handed to
 * packet receivers.
 */
public class class_634 {
}
