package com.ixvorio.megatools.tool;

import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.StoredTorches;
import com.ixvorio.megatools.component.ToolSettings;
import com.ixvorio.megatools.items.ModTags;
import com.ixvorio.megatools.items.MultiToolItem;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseTorchBlock;

/**
 * Torches in general (vanilla and modded) and a multi tool's stored torch. A
 * torch is any {@link ModTags#TORCHES} member, any block item whose block is a
 * {@link BaseTorchBlock}, or any other block item whose id path is {@code torch}
 * or ends in {@code _torch}.
 */
public final class LightSources {

    private LightSources() {
    }

    public static boolean isTorch(ItemStack stack) {
        if (stack.isEmpty())
            return false;
        // The tag is checked first so tagged items count even when they are not block items.
        if (stack.is(ModTags.TORCHES))
            return true;
        if (stack.getItem() instanceof BlockItem blockItem) {
            if (blockItem.getBlock() instanceof BaseTorchBlock)
                return true;
            // Name-based fallback for modded torches that use their own block class; an item such
            // as "redstone_torch" matches through the suffix.
            String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            return path.equals("torch") || path.endsWith("_torch");
        }
        return false;
    }

    /** Whether this multi tool currently gives light: a torch is stored and light isn't switched off. */
    public static boolean givesLight(ItemStack toolStack) {
        if (!(toolStack.getItem() instanceof MultiToolItem))
            return false;
        // Absent component means nothing stored; a stored non-torch item also gives no light.
        StoredTorches stored = toolStack.get(ModDataComponents.TORCHES.get());
        return stored != null && isTorch(stored.type())
                && !ToolData.hasFlag(toolStack, ToolSettings.LIGHT_OFF);
    }

    /** Whether the player holds a light-giving multi tool in either hand. */
    public static boolean isHoldingLight(Player player) {
        return givesLight(player.getMainHandItem()) || givesLight(player.getOffhandItem());
    }
}
