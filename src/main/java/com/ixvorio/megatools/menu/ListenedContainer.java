/*
 * Wraps the vanilla simple container so each setChanged call runs the base handling first, then
 * passes this container to a single replaceable listener.
 */
package com.ixvorio.megatools.menu;

import java.util.function.Consumer;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;

/**
 * Simple container that notifies a listener whenever its contents change.
 */
public class ListenedContainer extends SimpleContainer {

    /**
     * Starts as a no-op, so setChanged works before any listener is set.
     */
    private Consumer<Container> listener = container -> {};

    public ListenedContainer(int size) {
        super(size);
    }

    public void setListener(Consumer<Container> listener) {
        this.listener = listener;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        listener.accept(this);
    }
}
