package net.minecraft;

/**
 * Stand-in for Minecraft's MutableText.
 */
public class class_5250 implements class_2561 {
    /**
     * Plain text only, unlike Minecraft's MutableText, which holds content, style and sibling
     * texts.
     */
    private final String string;

    public class_5250(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }
}
