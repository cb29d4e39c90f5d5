// Stand-in for Minecraft's Property (intermediary class_2769): a named block state property and its values.
package net.minecraft;

import java.util.List;

/**
 * Compared by identity; Minecraft's equals compares name and type.
 */
public abstract class class_2769<T extends Comparable<T>> {
    final String name;
    final Class<T> type;
    final List<T> values;

    protected class_2769(String name, Class<T> type, List<T> values) {
        this.name = name;
        this.type = type;
        this.values = values;
    }
}
