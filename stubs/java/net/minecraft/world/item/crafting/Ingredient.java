// Stand-in for Minecraft's Ingredient: matches stacks of some items or of an item tag ("id", "#tag" or a list of ids in JSON).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<String> single = ops.getStringValue(input);
            if (single.isSuccess()) return DataResult.success(Ingredient.parse(single.getOrThrow()));
            return ops.getList(input).flatMap(list -> {
                List<String> ids = new ArrayList<>();
                for (T element : list) {
                    DataResult<String> id = ops.getStringValue(element);
                    if (id.isError()) return DataResult.error(() -> "Ingredient list entries must be item ids");
                    ids.add(id.getOrThrow());
                }
                // An empty list gives an ingredient that matches nothing; the game's codec rejects
                // empty ingredients.
                return DataResult.success(of(ids.stream().map(Ingredient::item).toArray(Item[]::new)));
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient value) {
            if (value.tag != null || value.items.size() == 1) return DataResult.success(ops.createString(value.toString()));
            return DataResult.success(ops.createList(value.items.stream()
                    .map(i -> ops.createString(BuiltInRegistries.ITEM.getKey(i).toString())).toList()));
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            List<Item> items = new ArrayList<>();
            for (int n = buf.readVarInt(); n > 0; n--) items.add(item(buf.readUtf()));
            return items.isEmpty() ? parse(buf.readUtf()) : new Ingredient(items, null);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Ingredient value) {
            buf.writeVarInt(value.tag != null ? 0 : value.items.size());
            if (value.tag != null) buf.writeUtf(value.toString());
            else value.items.forEach(i -> buf.writeUtf(BuiltInRegistries.ITEM.getKey(i).toString()));
        }
    };

    private final List<Item> items;
    private final @Nullable TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = List.copyOf(items);
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    private static Ingredient parse(String text) {
        return text.startsWith("#")
                ? of(TagKey.create(Registries.ITEM, Identifier.parse(text.substring(1))))
                : of(item(text));
    }

    @Override
    public boolean test(ItemStack stack) {
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag.location() : items.size() == 1
                ? BuiltInRegistries.ITEM.getKey(items.get(0)).toString() : items.toString();
    }
}
