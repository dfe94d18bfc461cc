package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Minecraft's EntityArgumentType: a selector (@a, @e, @s, @p), a player's name or an
 * entity's uuid, resolved against the command's source.
 */
public class class_2186 implements ArgumentType<String> {
    private class_2186() {
    }

    /** Entities. */
    public static class_2186 method_9306() { return new class_2186(); }
    /** Players. */
    public static class_2186 method_9308() { return new class_2186(); }
    /** One player. */
    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(StringReader reader) {
        // Reads one unquoted string, so unlike Minecraft, selector arguments in brackets such as
        // @e[type=player] are not parsed here.
        return reader.readUnquotedString();
    }

    public static Collection<? extends class_1297> method_9317(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_1297> entities = select(context.getSource(), context.getArgument(name, String.class));
        if (entities.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return entities;
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : select(context.getSource(), context.getArgument(name, String.class))) {
            if (entity instanceof class_3222 player) players.add(player);
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    /**
     * Takes the first matching player, whereas Minecraft rejects at parse time any selector that
     * can match more than one player.
     */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return method_9312(context, name).iterator().next();
    }

    private static List<class_1297> select(class_2168 source, String selector) {
        List<class_1297> all = new ArrayList<>();
        for (class_3218 world : source.method_9211().method_3738()) {
            for (class_1297 entity : world.getEntities()) {
                if (entity.method_5805()) all.add(entity);
            }
        }
        List<class_1297> players = new ArrayList<>(source.method_9211().method_3760().method_14571());
        class_243 from = source.getPosition();
        return switch (selector) {
            case "@e" -> all;
            case "@a" -> players;
            case "@s" -> source.method_9228() == null ? List.of() : List.of(source.method_9228());
            case "@p" -> players.stream().min(Comparator.comparingDouble(p -> p.method_19538().method_1022(from))).map(List::of).orElse(List.of());
            default -> all.stream().filter(e -> e instanceof class_3222 ? e.toString().equals(selector) : e.method_5667().toString().equals(selector)).toList();
        };
    }
}
