// Stand-in for Transfer Labels' LabelBlock: the labels on the faces of one block.
package com.buuz135.transfer_labels.storage;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

public class LabelBlock {
    /** A label is a plate this thick, lying on the outside of its face. */
    private static final double THICKNESS = 1 / 16.0;

    private final BlockPos pos;
    private final Set<Direction> faces = EnumSet.noneOf(Direction.class);

    public LabelBlock(BlockPos pos) {
        this.pos = pos;
    }

    public void add(Direction face) {
        faces.add(face);
    }

    /** The plate of the label on that face, or null when the face has none. */
    public @Nullable AABB collectShapes(Direction face) {
        if (!faces.contains(face)) return null;
        return new AABB(pos.getX() + low(face.getStepX()), pos.getY() + low(face.getStepY()), pos.getZ() + low(face.getStepZ()),
                pos.getX() + high(face.getStepX()), pos.getY() + high(face.getStepY()), pos.getZ() + high(face.getStepZ()));
    }

    private static double low(int step) {
        return step > 0 ? 1 : step < 0 ? -THICKNESS : 0;
    }

    private static double high(int step) {
        return step > 0 ? 1 + THICKNESS : step < 0 ? 0 : 1;
    }
}
