// Stand-in for Brigadier's CommandDispatcher: the command tree, and execute() for a space-separated command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs {@code input} (a leading '/' is ignored): literals match first, then arguments that parse. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier's own execute does not drop a leading '/', and its arguments may span spaces,
        // as quoted strings do; here the slash is dropped and each argument is one whitespace-free
        // word.
        String line = input.startsWith("/") ? input.substring(1) : input;
        String[] words = line.trim().split("\\s+");
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() && child.getName().equals(word)) next = child;
            }
            CommandSyntaxException parseError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (child.isLiteral()) continue;
                try {
                    args.put(child.getName(), child.getType().parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    parseError = e;
                }
            }
            if (next == null) {
                throw parseError != null ? parseError : new CommandSyntaxException("Unknown or incomplete command: " + line);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.getCommand().run(new CommandContext<>(source, line, args));
    }
}
