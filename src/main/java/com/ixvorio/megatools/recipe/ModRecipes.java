/*
 * Holds a deferred register of recipe serializers with two entries. Each entry is built from a
 * carry-over recipe subtype's map codec and stream codec, but is typed as the serializer of the
 * plain shaped or shapeless recipe. The holders stay unbound until register attaches the deferred
 * register to the mod event bus.
 */
package com.ixvorio.megatools.recipe;

import com.ixvorio.megatools.MegaTools;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the carry-over variants of the shaped and shapeless crafting recipe serializers.
 */
public final class ModRecipes {

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MegaTools.MODID);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ShapedRecipe>> SHAPED_CARRY_OVER =
            SERIALIZERS.register("crafting_shaped_carry_over",
                    () -> serializer(CarryOverShapedRecipe.CODEC, CarryOverShapedRecipe.STREAM_CODEC));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ShapelessRecipe>> SHAPELESS_CARRY_OVER =
            SERIALIZERS.register("crafting_shapeless_carry_over",
                    () -> serializer(CarryOverShapelessRecipe.CODEC, CarryOverShapelessRecipe.STREAM_CODEC));

    // Raw construction lets a subtype's codecs serve as the serializer of its base recipe type.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <B extends Recipe<?>, S extends B> RecipeSerializer<B> serializer(
            final MapCodec<S> codec, final StreamCodec<RegistryFriendlyByteBuf, S> streamCodec) {
        // Decoding yields S, which is always a B, but encoding goes through the subtype's codecs,
        // so only instances of S should reach this serializer.
        return new RecipeSerializer(codec, streamCodec);
    }

    private ModRecipes() {
    }

    public static void register(final IEventBus modEventBus) {
        // Must run while the mod is being constructed, before the registry events fire, or the two
        // holders are never bound.
        SERIALIZERS.register(modEventBus);
    }
}
