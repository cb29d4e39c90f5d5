// Stand-in for Minecraft's Properties (intermediary class_2741).
package net.minecraft;

import java.util.List;

public class class_2741 {
    public static final class_2753 field_12481 = new class_2753("facing", List.of(class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST));
}
