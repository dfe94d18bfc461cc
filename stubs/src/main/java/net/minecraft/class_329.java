package net.minecraft;

/**
 * Stand-in for Minecraft's InGameHud: draws the hotbar, the experience bar and the health bars as
 * plain fills at the bottom of the screen.
 */
public class class_329 {
    private final class_310 client;

    public class_329(class_310 client) {
        this.client = client;
    }

    private int width() { return client.method_22683().method_4486(); }
    private int height() { return client.method_22683().method_4502(); }

    public void method_1753(class_332 context, float tickDelta) {
        method_1759(tickDelta, context);
        method_1754(context, width() / 2 - 91);
        method_1760(context);
    }

    /** Hotbar. */
    public void method_1759(float tickDelta, class_332 context) {
        context.method_25294(width() / 2 - 91, height() - 22, width() / 2 + 91, height(), 0x80000000);
    }

    /** Experience bar. */
    public void method_1754(class_332 context, int x) {
        context.method_25294(x, height() - 29, x + 182, height() - 24, 0xFF80FF20);
    }

    /** Health bars. */
    public void method_1760(class_332 context) {
        context.method_25294(width() / 2 - 91, height() - 39, width() / 2 - 10, height() - 30, 0xFFFF0000);
    }
}
