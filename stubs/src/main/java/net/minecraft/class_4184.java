package net.minecraft;

/**
 * Stand-in for Minecraft's Camera: it sits at the eyes of the entity it follows.
 */
public class class_4184 {
    private class_243 pos = class_243.field_1353;

    public class_243 method_19326() {
        return pos;
    }

    public void update(class_1297 focused) {
        pos = focused.method_19538().method_1019(new class_243(0, 1.62, 0));
    }
}
