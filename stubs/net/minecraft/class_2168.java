// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): the console (level 4,
// named "Server") or a player (that player's level). Feedback reaches the player or the console.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public boolean method_9259(int level) { return (player == null ? 4 : player.permissionLevel) >= level; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(() -> "A player is required to run this command here");
        return player;
    }

    public class_1297 method_9228() { return player; }

    public MinecraftServer method_9211() { return server; }

    /**
     * Not coloured red, as Minecraft's errors are.
     */
    public void method_9213(class_2561 message) { send(message); }

    /**
     * broadcastToOps is ignored; Minecraft also tells other operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) { send(feedbackSupplier.get()); }

    private void send(class_2561 message) {
        if (player != null) player.method_7353(message, false);
        else server.console.add(message);
    }
}
