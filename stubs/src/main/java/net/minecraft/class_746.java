package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's ClientPlayerEntity: the local player, moved by its input.
 */
public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744();
    private int selectedSlot;

    public class_746(class_638 world, String name, UUID uuid, int id) {
        super(world, name, uuid, id);
    }

    /** Tick movement from the input: walking, strafing, jumping and sneaking. */
    @Override
    public void method_6007() {
        field_6250 = field_3913.field_3905;
        field_6212 = field_3913.field_3907;
        method_6100(field_3913.field_3904);
        method_5660(field_3913.field_3903);
        super.method_6007();
    }

    /** Declared here so that mixins on this class find it. */
    @Override
    public void method_5773() {
        super.method_5773();
    }

    public int getSelectedSlot() { return selectedSlot; }

    public void setSelectedSlot(int slot) {
        selectedSlot = slot;
    }
}
