// Stand-in for Minecraft's Fluids: empty and water.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", true);
    public static final Fluid WATER = new Fluid("water", false);

    private Fluids() {}
}
