// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, open menu and drops.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1297 {
    private final class_1661 inventory = new class_1661(this);
    public class_1703 field_7512;

    public class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId(), profile.getName());
    }

    public class_1661 method_31548() { return inventory; }

    public class_1799 method_6047() { return inventory.method_7391(); }

    /**
     * Ignores retainOwnership and keeps empty stacks; Minecraft returns null for an empty stack.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 entity = new class_1542(stack);
        method_37908().droppedItems.add(entity);
        return entity;
    }

    public void method_7346() {
        if (field_7512 != null) field_7512.method_7595(this);
        field_7512 = null;
    }
}
