// Stand-in for Mojang's brigadier (not served on any registry here): keeps the command tree and runs a
// typed line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Parses the line (no leading slash) and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    // A literal that matches the next word is the only way on; else each argument in turn.
    private Command<S> parse(ArgumentBuilder<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.command == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return node.command;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            }
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        for (ArgumentBuilder<S> child : node.children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) {
                return parse(child, reader, source, arguments);
            }
        }
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (ArgumentBuilder<S> child : node.children) {
            if (child.type == null || !child.requirement.test(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                arguments.put(child.name, child.type.parse(reader));
                return parse(child, reader, source, arguments);
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
