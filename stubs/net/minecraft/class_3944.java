// Stand-in for Minecraft's OpenScreenS2CPacket (intermediary class_3944), carrying, as Architectury's
// extended menus do, the buffer the client builds its menu from.
package net.minecraft;

public record class_3944(int syncId, class_3917<?> type, class_2561 title, class_2540 buf) implements class_2596<Object> {
}
