// Stand-in for brigadier's CommandDispatcher: registers command trees and parses + runs a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            CommandNode<S> next = null;
            List<CommandNode<S>> candidates = new ArrayList<>(node.getChildren());
            candidates.sort((a, b) -> Boolean.compare(!(a instanceof LiteralCommandNode), !(b instanceof LiteralCommandNode)));
            String lastError = "Unknown or incomplete command";
            // The first child that consumes a whole word is taken, and a later failure never
            // backtracks into its siblings. Brigadier instead parses every matching branch and
            // keeps the best. This stub also ignores redirects.
            for (CommandNode<S> child : candidates) {
                if (!child.canUse(source)) {
                    continue;
                }
                int start = reader.getCursor();
                try {
                    child.parse(reader, args);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        next = child;
                        break;
                    }
                    lastError = "Unexpected text at " + reader.getCursor();
                } catch (CommandSyntaxException e) {
                    lastError = e.getMessage();
                }
                reader.setCursor(start);
                args.remove(child.getName());
            }
            if (next == null) {
                throw new CommandSyntaxException(lastError + ": " + input);
            }
            node = next;
            reader.skipWhitespace();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
