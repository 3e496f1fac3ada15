// Stand-in for Brigadier's ArgumentBuilder: collects a node's children and command, then builds the node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    protected abstract CommandNode<S> createNode(Command<S> command);

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child.build());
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
     * Nodes built here carry no requirement, so any source may run them, unlike Brigadier's
     * requires().
     */
    public CommandNode<S> build() {
        CommandNode<S> node = createNode(command);
        children.forEach(node::addChild);
        return node;
    }
}
