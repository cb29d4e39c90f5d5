// The stand-in server's start, in the host's place: runs the lines of standard input that the
// README lists, ticking after each and printing what each receiver was sent.
package net.minecraft.server;

import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2596;
import net.minecraft.class_2658;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3944;
import net.minecraft.class_3965;
import net.minecraft.class_7439;
import net.minecraft.class_7923;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Main {
    /**
     * Unlike Minecraft's Main, which boots a dedicated server from its settings, this runs script
     * lines from standard input.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" +");
            if (w[0].isEmpty()) continue;
            try {
                run(server, line.trim(), w);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // One tick runs after each input line, not on Minecraft's clock of 20 ticks a second.
            server.tick();
            print(server);
        }
        server.stop();
    }

    private static void run(MinecraftServer server, String line, String[] w) {
        class_3222 player = w.length > 1 ? server.method_3760().method_14566(w[1]) : null;
        switch (w[0]) {
            case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
            case "give" -> player.method_31548().method_5447(player.method_31548().field_7545,
                new class_1799(class_7923.field_41178.method_10223(new class_2960(w[2])), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "use" -> {
                class_2338 pos = new class_2338(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                class_2680 state = server.world.method_8320(pos);
                if (state == null) System.out.println("! no block at " + pos);
                else state.method_26204().method_9534(state, server.world, pos, player, class_1268.field_5808, new class_3965());
            }
            case "click" -> player.field_7512.method_7593(Integer.parseInt(w[2]), 0, w.length > 3 && w[3].equals("quick") ? class_1713.field_7794 : class_1713.field_7790, player);
            case "close" -> player.method_7346();
            default -> {
                int colon = line.indexOf(": ");
                class_3222 sender = colon > 0 ? server.method_3760().method_14566(line.substring(0, colon)) : null;
                server.runCommand(sender, sender != null ? line.substring(colon + 2) : line);
            }
        }
    }

    private static void print(MinecraftServer server) {
        server.console.forEach(message -> System.out.println("Server: " + message.getString()));
        server.console.clear();
        for (class_3222 player : server.method_3760().method_14571()) {
            for (class_2596<?> packet : player.field_13987.sent) {
                String name = player.method_5820() + ": ";
                if (packet instanceof class_7439 message) System.out.println(name + message.content().getString());
                else if (packet instanceof class_3944 open) System.out.println(name + "opened \"" + open.title().getString() + "\"");
                else if (packet instanceof class_2658 payload) System.out.println(name + "packet " + payload.id());
            }
            player.field_13987.sent.clear();
        }
    }
}
