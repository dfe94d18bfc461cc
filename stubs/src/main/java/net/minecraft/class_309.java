package net.minecraft;

/**
 * Stand-in for Minecraft's Keyboard: key presses reach the client here.
 */
public class class_309 {
    private static final int F1 = 290;
    private static final int PRESS = 1;
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** A key event: F1 toggles the hidden HUD, other pressed keys wait for input handling. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (action != PRESS) return;
        if (key == F1) {
            client.field_1690.field_1842 = !client.field_1690.field_1842;
        } else {
            client.pressedKeys.add(key);
        }
    }

    /** Called once each client tick; the keyboard has nothing of its own to poll here. */
    public void method_1474() {
    }
}
