// Stand-in for Minecraft's World (intermediary class_1937): block states by position, dropped
// items, and the recipe manager.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    public final boolean field_9236;
    public final List<class_1542> droppedItems = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_1863 recipeManager = new class_1863();

    public class_1937(boolean isClient) { this.field_9236 = isClient; }

    public class_1863 method_8433() { return recipeManager; }

    /**
     * Null, unlike Minecraft's registry manager.
     */
    public class_5455 method_30349() { return null; }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /**
     * An unset position gives null; Minecraft gives air.
     */
    public class_2680 method_8320(class_2338 pos) { return blocks.get(pos); }
}
