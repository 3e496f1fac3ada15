// Stand-in for Minecraft's ShapedRecipe: a pattern of keyed ingredients (mirrorable) crafting one result.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    /**
     * Only group, pattern and result are read, whereas the game's codec also reads category and
     * show_notification.
     */
    public static final MapCodec<ShapedRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::group),
            ShapedRecipePattern.MAP_CODEC.forGetter(ShapedRecipe::pattern),
            ItemStack.CODEC.fieldOf("result").forGetter(ShapedRecipe::result)
    ).apply(in, ShapedRecipe::new));
    /**
     * The packet form carries no category or notification flag, unlike the game's.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShapedRecipe decode(RegistryFriendlyByteBuf buf) {
            String group = buf.readUtf();
            List<String> rows = new ArrayList<>();
            for (int n = buf.readVarInt(); n > 0; n--) rows.add(buf.readUtf());
            Map<String, Ingredient> key = new LinkedHashMap<>();
            for (int n = buf.readVarInt(); n > 0; n--) key.put(buf.readUtf(), Ingredient.STREAM_CODEC.decode(buf));
            return new ShapedRecipe(group, new ShapedRecipePattern(rows, key), ItemStack.STREAM_CODEC.decode(buf));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.writeUtf(recipe.group);
            buf.writeVarInt(recipe.pattern.pattern().size());
            recipe.pattern.pattern().forEach(buf::writeUtf);
            buf.writeVarInt(recipe.pattern.key().size());
            recipe.pattern.key().forEach((symbol, ingredient) -> {
                buf.writeUtf(symbol);
                Ingredient.STREAM_CODEC.encode(buf, ingredient);
            });
            ItemStack.STREAM_CODEC.encode(buf, recipe.result);
        }
    };

    private final String group;
    private final ShapedRecipePattern pattern;
    private final ItemStack result;

    public ShapedRecipe(String group, ShapedRecipePattern pattern, ItemStack result) {
        this.group = group;
        this.pattern = pattern;
        this.result = result;
    }

    public String group() {
        return group;
    }

    public ShapedRecipePattern pattern() {
        return pattern;
    }

    public ItemStack result() {
        return result;
    }

    /** The pattern's non-empty ingredients, in pattern order. */
    public List<Ingredient> ingredients() {
        return pattern.cells().stream().flatMap(Optional::stream).toList();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<? extends ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }
}
