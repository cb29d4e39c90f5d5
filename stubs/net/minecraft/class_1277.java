// Stand-in for Minecraft's SimpleInventory (intermediary class_1277): a list of stacks; every change
// calls markDirty.
package net.minecraft;

public class class_1277 implements class_1263 {
    private final class_2371<class_1799> stacks;

    public class_1277(int size) { stacks = class_2371.method_10213(size, class_1799.field_8037); }

    @Override
    public int method_5439() { return stacks.size(); }

    @Override
    public class_1799 method_5438(int slot) { return stacks.get(slot); }

    /** Splits up to amount off the stack in the slot. */
    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 stack = stacks.get(slot);
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 taken = stack.method_7972();
        taken.method_7939(Math.min(amount, stack.method_7947()));
        stack.method_7934(taken.method_7947());
        method_5431();
        return taken;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
        method_5431();
    }

    /**
     * Does nothing; Minecraft's SimpleInventory notifies its listeners here.
     */
    @Override
    public void method_5431() {}

    @Override
    public void method_5448() {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, class_1799.field_8037);
        method_5431();
    }
}
