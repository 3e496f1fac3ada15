// Stand-in for Minecraft's ItemStackTemplate: an immutable item, count and component patch that creates stacks.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;

public record ItemStackTemplate(Holder<Item> item, int count, Map<DataComponentType<?>, Object> patch) implements ItemInstance {
    public ItemStackTemplate {
        patch = Map.copyOf(patch);
    }

    public static ItemStackTemplate of(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem().builtInRegistryHolder(), stack.getCount(), stack.patch());
    }

    public ItemStack create() {
        return new ItemStack(item.value(), count, patch);
    }
}
