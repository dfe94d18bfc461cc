package net.minecraft;

/**
 * Stand-in for Minecraft's MobEntity: a living entity whose AI step sets it walking, unless its AI
 * is disabled.
 */
public class class_1308 extends class_1309 {
    private boolean aiDisabled;

    public class_1308(class_1937 world, String name) {
        super(world, name);
    }

    /** The AI step: the mob walks ahead. */
    public void method_6023() {
        field_6250 = 1.0f;
    }

    /** Disabling the AI stops the mob where it is. */
    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
        if (aiDisabled) field_6250 = 0;
    }

    public boolean isAiDisabled() { return aiDisabled; }

    @Override
    public void method_6007() {
        if (!aiDisabled) method_6023();
        super.method_6007();
    }
}
