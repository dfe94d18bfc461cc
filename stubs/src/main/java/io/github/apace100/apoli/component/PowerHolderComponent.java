package io.github.apace100.apoli.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;

/**
 * Stand-in for Apoli's PowerHolderComponent: a sync of an entity's powers is printed and kept.
 */
public final class PowerHolderComponent {
    /** The entities whose powers were synced, in order. */
    public static final List<class_1297> SYNCED = new CopyOnWriteArrayList<>();

    private PowerHolderComponent() {
    }

    public static void sync(class_1297 entity) {
        SYNCED.add(entity);
        System.out.println("Powers of " + entity + " synced");
    }
}
