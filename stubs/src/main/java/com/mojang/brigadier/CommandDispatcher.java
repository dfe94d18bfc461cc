package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: parses a typed command word by word down the
 * registered tree, skipping nodes whose requirement the source fails, and runs the node reached.
 */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S, ?> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns the builder that was passed in; real Brigadier builds the tree and returns a
     * LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(new StringReader(input), source, arguments);
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** What may follow the complete words of a partly typed command, matching its last word. */
    @SuppressWarnings("unchecked")
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Takes the raw string and answers at once, ignoring any future a provider returns; real
        // Brigadier takes ParseResults and returns a CompletableFuture of Suggestions.
        int split = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = split < 0 ? root : walk(new StringReader(input.substring(0, split)), source, arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(split + 1));
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                builder.suggest(literal.getLiteral());
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                ((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider().getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.build().getList();
    }

    private ArgumentBuilder<S, ?> walk(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip();
            node = next(node, reader, source, arguments);
        }
        return node;
    }

    private ArgumentBuilder<S, ?> next(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        // The first child in registration order that passes its requirement and matches wins, so
        // an argument listed before a literal takes the word; real Brigadier prefers a matching
        // literal and moves past arguments that fail to parse.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (reader.readUnquotedString().equals(literal.getLiteral())) return child;
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(reader));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + reader.getString().substring(0, start) + "<--[HERE]");
    }
}
