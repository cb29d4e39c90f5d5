// Stand-in for Minecraft's Registry (intermediary class_2378): ids to entries and back.
package net.minecraft;

public interface class_2378<T> {
    class_2960 method_10221(T entry);

    T method_10223(class_2960 id);
}
