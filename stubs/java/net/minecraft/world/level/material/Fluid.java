// Stand-in for Minecraft's Fluid: a fluid type with its source and flowing states.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState source;
    private final FluidState flowing;

    public Fluid(String name, boolean empty) {
        this.name = name;
        this.source = new FluidState(this, !empty);
        this.flowing = empty ? source : new FluidState(this, false);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    /** The source state (falling is not modelled). */
    public FluidState getSource(boolean falling) {
        return source;
    }

    public FluidState getFlowing() {
        return flowing;
    }

    @Override
    public String toString() {
        return name;
    }
}
