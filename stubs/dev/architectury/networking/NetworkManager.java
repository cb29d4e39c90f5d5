// Stand-in for Architectury's NetworkManager (host library): server-to-client packets go to the
// player's network handler; client-to-server receivers are kept by id.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class NetworkManager {
    private static final Map<class_2960, NetworkReceiver> RECEIVERS = new HashMap<>();

    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver {
        void receive(class_2540 buf, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable runnable);
    }

    public static void registerReceiver(Side side, class_2960 id, NetworkReceiver receiver) {
        // S2C receivers are dropped; Architectury registers them on the client.
        if (side == Side.C2S) RECEIVERS.put(id, receiver);
    }

    public static void sendToPlayer(class_3222 player, class_2960 id, class_2540 buf) {
        player.field_13987.method_14364(new class_2658(id, buf));
    }

    /** Stand-in only: delivers a packet from the player's client to its receiver, as the host does. */
    public static void receiveFromClient(class_3222 player, class_2960 id, class_2540 buf) {
        RECEIVERS.get(id).receive(buf, new PacketContext() {
            @Override
            public class_1657 getPlayer() { return player; }

            @Override
            public void queue(Runnable runnable) { runnable.run(); }
        });
    }
}
