// Stand-in for Minecraft's Item (intermediary class_1792): one per id, made by Registries.ITEM.
package net.minecraft;

public class class_1792 {
    final class_2960 id;

    class_1792(class_2960 id) { this.id = id; }

    /**
     * Always 64, whatever the item.
     */
    public int method_7882() { return 64; }
}
