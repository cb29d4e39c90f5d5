// Stand-in for Minecraft's Block (intermediary class_2248): its state definition comes from
// appendProperties; the default state takes each property's first value.
package net.minecraft;

public class class_2248 extends class_4970 {
    private final class_2689<class_2248, class_2680> stateManager;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
        method_9515(builder);
        stateManager = new class_2689<>(new class_2680(this, builder.defaults()));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {}

    public class_2680 method_9564() { return stateManager.method_11664(); }
}
