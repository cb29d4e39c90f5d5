// Stand-in for Minecraft's StateManager (intermediary class_2689) and its Builder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2689<O, S> {
    private final S defaultState;

    class_2689(S defaultState) { this.defaultState = defaultState; }

    public S method_11664() { return defaultState; }

    public static class class_2690<O, S> {
        private final Map<class_2769<?>, Comparable<?>> properties = new HashMap<>();

        /**
         * A repeated property is accepted here; Minecraft's builder throws.
         */
        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> property : properties) this.properties.put(property, property.values.get(0));
            return this;
        }

        Map<class_2769<?>, Comparable<?>> defaults() { return properties; }
    }
}
