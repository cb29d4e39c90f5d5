// Stand-in for Minecraft's Registries (intermediary class_7923): the item registry, which gives
// one item for any id it is asked for.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>() {
        private final Map<class_2960, class_1792> items = new ConcurrentHashMap<>();

        @Override
        public class_2960 method_10221(class_1792 item) { return item.id; }

        @Override
        public class_1792 method_10223(class_2960 id) { return items.computeIfAbsent(id, class_1792::new); }
    };
}
