// Stand-in for Minecraft's GameProfileArgumentType (intermediary class_2191): a player name,
// resolved against every player that ever joined the server; an unknown name gives no profiles.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

public class class_2191 implements ArgumentType<class_2191.class_2192> {
    public static class_2191 method_9329() { return new class_2191(); }

    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2192.class).getNames(context.getSource());
    }

    @Override
    public class_2192 parse(StringReader reader) {
        String name = reader.readUnquotedString();
        // Entity selectors such as @a are not parsed, and an unknown name gives an empty list
        // where Minecraft throws.
        return source -> source.method_9211().profiles.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).toList();
    }

    /** Stand-in for GameProfileArgumentType.GameProfileArgument. */
    @FunctionalInterface
    public interface class_2192 {
        Collection<GameProfile> getNames(class_2168 source) throws CommandSyntaxException;
    }
}
