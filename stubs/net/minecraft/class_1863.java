// Stand-in for Minecraft's RecipeManager (intermediary class_1863), holding a few real shapeless
// crafting recipes: the grid must hold exactly the ingredients, one item each, in any place.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_1863 {
    private record Shapeless(List<String> ingredients, String result, int count) implements class_3955 {
        @Override
        public boolean method_8115(class_8566 inventory, class_1937 world) {
            List<String> left = new ArrayList<>(ingredients);
            for (int i = 0; i < inventory.method_5439(); i++) {
                class_1799 stack = inventory.method_5438(i);
                if (!stack.method_7960() && !left.remove(class_7923.field_41178.method_10221(stack.method_7909()).toString())) return false;
            }
            return left.isEmpty();
        }

        @Override
        public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
            return new class_1799(class_7923.field_41178.method_10223(new class_2960(result)), count);
        }
    }

    private final List<class_3955> recipes = List.of(
        new Shapeless(List.of("minecraft:oak_log"), "minecraft:oak_planks", 4),
        new Shapeless(List.of("minecraft:iron_block"), "minecraft:iron_ingot", 9),
        new Shapeless(List.of("minecraft:emerald_block"), "minecraft:emerald", 9));

    /**
     * The type is ignored and every recipe is tried as a crafting one, where Minecraft only looks
     * at recipes of the given type.
     */
    @SuppressWarnings("unchecked")
    public <C extends class_1263, T extends class_1860<C>> Optional<T> method_8132(class_3956<T> type, C inventory, class_1937 world) {
        return recipes.stream().filter(r -> r.method_8115((class_8566) inventory, world)).map(r -> (T) r).findFirst();
    }
}
