// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and optional NBT.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_7923.field_41178.method_10223(new class_2960("minecraft:air")), 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * A counted air stack is not empty here, unlike Minecraft.
     */
    public boolean method_7960() { return this == field_8037 || count <= 0; }

    public class_1792 method_7909() { return item; }

    /** The display name, made from the item id: "iron_ingot" gives "Iron Ingot". */
    public class_2561 method_7964() {
        return class_2561.method_43470(Arrays.stream(item.id.path().split("_"))
            .map(w -> w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
            .collect(Collectors.joining(" ")));
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        // Shares the NBT object; Minecraft copies it.
        copy.nbt = nbt;
        return copy;
    }

    public int method_7947() { return count; }

    public int method_7914() { return item.method_7882(); }

    public void method_7933(int amount) { count += amount; }

    public void method_7934(int amount) { count -= amount; }

    public void method_7939(int count) { this.count = count; }

    public class_2487 method_7969() { return nbt; }

    public void method_7980(class_2487 nbt) { this.nbt = nbt; }

    /** Same item and same NBT. */
    public static boolean method_31577(class_1799 stack, class_1799 otherStack) {
        return stack.item == otherStack.item && Objects.equals(stack.nbt, otherStack.nbt);
    }

    @Override
    public String toString() { return count + " " + item.id; }
}
