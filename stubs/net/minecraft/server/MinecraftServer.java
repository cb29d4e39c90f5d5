// Stand-in for the Minecraft server (net.minecraft.server.MinecraftServer): one world, the online
// players, every profile that ever joined, the console, and the command dispatcher. start() loads
// the mod that fabric.mod.json names, as Fabric's loader would, and fires the lifecycle events.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final class_1937 world = new class_1937(false);
    public final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();
    public final List<class_2561> console = new ArrayList<>();
    private final class_3324 playerManager = new class_3324();

    public class_3324 method_3760() { return playerManager; }

    public void start() throws Exception {
        try (Reader in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        // The registry access is null here, where Minecraft passes one built from its registries.
        CommandRegistrationEvent.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.field_25420);
        // Only SERVER_STARTING fires here; Architectury's SERVER_BEFORE_START and SERVER_STARTED
        // never do.
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(this);
    }

    public void stop() {
        // SERVER_STOPPED never follows here, unlike a real shutdown.
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(this);
    }

    /** A player joins, with the offline-mode uuid of that name; op gives permission level 4. */
    public class_3222 join(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        profiles.put(profile.getId(), profile);
        class_3222 player = new class_3222(this, profile, op ? 4 : 0);
        playerManager.method_14571().add(player);
        return player;
    }

    /** Runs a command, with or without its leading /, as the player, or as the console for null. */
    public void runCommand(class_3222 player, String command) {
        class_2168 source = new class_2168(this, player);
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            // Only the exception text is sent, where Minecraft also sends the failing input with a
            // red here marker.
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /** Each online player's open menu sends its updates, as on every tick of the host. */
    public void tick() {
        for (class_3222 player : playerManager.method_14571()) {
            if (player.field_7512 != null) player.field_7512.method_7623();
        }
    }
}
