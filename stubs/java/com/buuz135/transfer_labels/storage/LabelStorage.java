// Stand-in for Transfer Labels' LabelStorage: a level's labelled blocks by position.
package com.buuz135.transfer_labels.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class LabelStorage {
    private final Map<BlockPos, LabelBlock> blocks = new HashMap<>();

    public Map<BlockPos, LabelBlock> getLabelBlocksMap() {
        return blocks;
    }

    /** A label put on a face of the block. */
    public void place(BlockPos pos, Direction face) {
        blocks.computeIfAbsent(pos.immutable(), LabelBlock::new).add(face);
    }
}
