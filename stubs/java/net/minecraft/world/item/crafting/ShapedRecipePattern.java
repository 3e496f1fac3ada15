// Stand-in for Minecraft's ShapedRecipePattern: rows of symbols and the ingredient each symbol stands for.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** {@code pattern} rows of equal length; a space is an empty cell, any other character a {@code key} entry. */
public record ShapedRecipePattern(List<String> pattern, Map<String, Ingredient> key) {
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipePattern::pattern),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(ShapedRecipePattern::key)
    ).apply(in, ShapedRecipePattern::new));

    public ShapedRecipePattern {
        pattern = List.copyOf(pattern);
        key = Map.copyOf(key);
    }

    public int width() {
        return pattern.isEmpty() ? 0 : pattern.get(0).length();
    }

    public int height() {
        return pattern.size();
    }

    /** One entry per cell, row by row; empty for a blank cell. */
    public List<Optional<Ingredient>> cells() {
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : pattern) {
            // A symbol missing from the key becomes an empty cell here, where Minecraft rejects
            // the pattern when decoding it.
            for (char c : row.toCharArray()) cells.add(c == ' ' ? Optional.empty() : Optional.ofNullable(key.get(String.valueOf(c))));
        }
        return cells;
    }

    public boolean matches(CraftingInput input) {
        if (input.width() != width() || input.height() != height()) return false;
        List<Optional<Ingredient>> cells = cells();
        if (input.ingredientCount() != (int) cells.stream().filter(Optional::isPresent).count()) return false;
        return matches(input, cells, false) || matches(input, cells, true);
    }

    private boolean matches(CraftingInput input, List<Optional<Ingredient>> cells, boolean mirrored) {
        int width = width();
        for (int y = 0; y < height(); y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = cells.get((mirrored ? width - 1 - x : x) + y * width);
                if (cell.isPresent() ? !cell.get().test(input.getItem(x, y)) : !input.getItem(x, y).isEmpty()) return false;
            }
        }
        return true;
    }
}
