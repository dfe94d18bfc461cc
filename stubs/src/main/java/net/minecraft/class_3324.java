package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Minecraft's PlayerManager: the players on the server.
 */
public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    /** A player joins, into its own world. */
    public void join(class_3222 player) {
        players.add(player);
        player.method_51469().addEntity(player);
    }
}
