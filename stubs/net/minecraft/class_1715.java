// Stand-in for Minecraft's CraftingInventory (intermediary class_1715): a change calls its
// handler's onContentChanged.
package net.minecraft;

public class class_1715 extends class_1277 implements class_8566 {
    private final class_1703 handler;

    public class_1715(class_1703 handler, int width, int height) {
        super(width * height);
        this.handler = handler;
    }

    /**
     * Minecraft notifies from setStack and removeStack instead.
     */
    @Override
    public void method_5431() { handler.method_7609(this); }
}
