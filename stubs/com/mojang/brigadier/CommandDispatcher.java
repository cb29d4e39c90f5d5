// Stand-in for Brigadier's CommandDispatcher (host library): walks the registered tree word by
// word, skipping nodes whose requirement the source fails, and runs the command of the last node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root && reader.read() != ' ') throw unknown();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.children) {
                // The first child that passes its requirement and parses is taken, and a parse
                // error escapes at once; Brigadier tries every relevant child, keeps the errors
                // and picks the best parse.
                if (child.requirement.test(source) && child.parse(reader, arguments)) {
                    if (reader.canRead() && reader.peek() != ' ') throw unknown();
                    next = child;
                    break;
                }
            }
            if (next == null) throw unknown();
            node = next;
        }
        if (node.command == null) throw unknown();
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException(() -> "Unknown or incomplete command");
    }
}
