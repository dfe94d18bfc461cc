package net.minecraft;

/**
 * Stand-in for Minecraft's Text: a chat message, here plain text only.
 */
public interface class_2561 {
    String getString();

    /** A literal text. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
