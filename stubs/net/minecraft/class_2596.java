// Stand-in for Minecraft's Packet (intermediary class_2596): anything sent over the network.
package net.minecraft;

/**
 * Has none of Minecraft's write or apply methods.
 */
public interface class_2596<T> {
}
