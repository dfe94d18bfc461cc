package net.fabricmc.fabric.api.networking.v1;

/**
 * Stand-in for Fabric API's PacketSender: the way back to the other side of a connection, handed
 * to packet handlers. No handler here answers.
 */
public interface PacketSender {
}
