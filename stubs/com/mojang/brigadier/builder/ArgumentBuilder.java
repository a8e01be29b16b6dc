// Stand-in for Brigadier, which no registry serves here: a node of a command tree as it is built.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final String name;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    protected abstract T getThis();

    /** Whether this node takes the word, storing the value of an argument under its name. */
    protected abstract boolean accepts(String word, Map<String, Object> arguments) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * The child that takes the word: a literal of that name, else an argument. Children whose
     * requirement refuses the source are not there.
     */
    public ArgumentBuilder<S, ?> child(String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (boolean literal : new boolean[] {true, false}) {
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.requirement.test(source) && child instanceof LiteralArgumentBuilder == literal
                        && child.accepts(word, arguments)) {
                    return child;
                }
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
