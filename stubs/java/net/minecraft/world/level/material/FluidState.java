// Stand-in for Minecraft's FluidState: a fluid and whether this is its source.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid getType() { return type; }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean isSource() { return source; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
}
