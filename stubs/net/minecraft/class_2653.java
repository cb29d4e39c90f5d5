// Stand-in for Minecraft's ScreenHandlerSlotUpdateS2CPacket (intermediary class_2653): one slot's new stack.
package net.minecraft;

public record class_2653(int syncId, int revision, int slot, class_1799 stack) implements class_2596<Object> {
}
