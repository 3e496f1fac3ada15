// Stand-in for Minecraft's SmithingTransformRecipe: turns the base into the result item, keeping its components.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result)
        implements SmithingRecipe {
    public static final MapCodec<SmithingTransformRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
            Ingredient.CODEC.fieldOf("template").forGetter(SmithingTransformRecipe::template),
            Ingredient.CODEC.fieldOf("base").forGetter(SmithingTransformRecipe::base),
            Ingredient.CODEC.fieldOf("addition").forGetter(SmithingTransformRecipe::addition),
            ItemStack.CODEC.fieldOf("result").forGetter(SmithingTransformRecipe::result)
    ).apply(in, SmithingTransformRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, SmithingTransformRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SmithingTransformRecipe decode(RegistryFriendlyByteBuf buf) {
            return new SmithingTransformRecipe(Ingredient.STREAM_CODEC.decode(buf), Ingredient.STREAM_CODEC.decode(buf),
                    Ingredient.STREAM_CODEC.decode(buf), ItemStack.STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SmithingTransformRecipe recipe) {
            Ingredient.STREAM_CODEC.encode(buf, recipe.template);
            Ingredient.STREAM_CODEC.encode(buf, recipe.base);
            Ingredient.STREAM_CODEC.encode(buf, recipe.addition);
            ItemStack.STREAM_CODEC.encode(buf, recipe.result);
        }
    };

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input) {
        // Only the result's item and count are used, whereas the game also applies the result
        // stack's component changes to the copy.
        return input.base().transmuteCopy(result.getItem(), result.getCount());
    }

    @Override
    public RecipeSerializer<SmithingTransformRecipe> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }
}
