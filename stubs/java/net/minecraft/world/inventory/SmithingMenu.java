// Stand-in for Minecraft's SmithingMenu: template, base and addition slots; the result comes from the smithing recipes.
package net.minecraft.world.inventory;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory inventory) {
        super(null, containerId, inventory, 3);
    }

    /** On the server, the first matching smithing recipe's result (the client gets it synced). */
    @Override
    public void createResult() {
        Level level = player.level();
        MinecraftServer server = level.getServer();
        ItemStack result = ItemStack.EMPTY;
        if (!level.isClientSide() && server != null) {
            SmithingRecipeInput input = new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
            result = server.getRecipeManager().getRecipeFor(RecipeType.SMITHING, input, level)
                    .map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY);
        }
        resultSlots.setItem(0, result);
    }
}
