// Stand-in for Minecraft's Direction (intermediary class_2350). The constants keep the names that
// name() gives on the host.
package net.minecraft;

public enum class_2350 {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
