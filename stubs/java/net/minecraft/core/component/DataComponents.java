// Stand-in for Minecraft's DataComponents: the vanilla component types the mod names (registered in BuiltInRegistries).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /** Saved and sent as its plain text. */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b
        .persistent(Codec.STRING.xmap(Component::literal, Component::getString))
        .networkSynchronized(ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString)));
    public static final DataComponentType<Integer> DAMAGE = register("damage", b -> b
        .persistent(Codec.intRange(0, Integer.MAX_VALUE)).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable", b -> b
        .persistent(Enchantable.CODEC).networkSynchronized(Enchantable.STREAM_CODEC));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b
        .persistent(ItemEnchantments.CODEC).networkSynchronized(ItemEnchantments.STREAM_CODEC));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", b -> b
        .persistent(ItemEnchantments.CODEC).networkSynchronized(ItemEnchantments.STREAM_CODEC));
    /**
     * Built with neither a save codec nor a network codec, so tool and weapon components are
     * neither saved nor synchronized here, unlike the game, where both types have both codecs.
     */
    public static final DataComponentType<Tool> TOOL = register("tool", b -> b);
    public static final DataComponentType<Weapon> WEAPON = register("weapon", b -> b);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
            builder.apply(DataComponentType.builder()).build());
    }
}
