package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Minecraft's SoundSystem: a played sound is printed and kept, not heard.
 */
public class class_1140 {
    public final List<class_1113> played = new CopyOnWriteArrayList<>();

    public void method_4854(class_1113 sound) {
        played.add(sound);
        class_746 listener = class_310.method_1551().field_1724;
        System.out.println((listener != null ? listener : "The client") + " hears " + sound.sound().id());
    }
}
