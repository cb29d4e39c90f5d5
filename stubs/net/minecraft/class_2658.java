// Stand-in for Minecraft's CustomPayloadS2CPacket (intermediary class_2658): a mod's packet by id.
package net.minecraft;

public record class_2658(class_2960 id, class_2540 buf) implements class_2596<Object> {
}
