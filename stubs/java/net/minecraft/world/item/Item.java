// Stand-in for Minecraft's Item: an item type, its property defaults and the use, mining and tooltip hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** The block item of each block; Block.asItem() reads it. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    protected static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    protected static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    /**
     * Max damage, stack size, fire resistance and attribute modifiers are fields here, not default
     * components as in Minecraft, so a stack's get of MAX_DAMAGE, MAX_STACK_SIZE or
     * ATTRIBUTE_MODIFIERS gives null unless Properties.component put them in.
     */
    private final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final ItemAttributeModifiers attributeModifiers;

    /**
     * The id in the properties is never read, so an unset id does not fail here as it does in
     * Minecraft, and getDescriptionId looks the item up in the registry on each call.
     */
    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
        this.attributeModifiers = properties.attributeModifiers;
    }

    /** The default components every stack of this item starts from. */
    Map<DataComponentType<?>, Object> components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean isFireResistant() {
        return fireResistant;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        return attributeModifiers;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return descriptionPrefix() + "." + id.getNamespace() + "." + id.getPath();
    }

    String descriptionPrefix() {
        return "item";
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    /** NeoForge hook: how much of a durability hit is applied; the default applies it all. */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, @Nullable T entity, Consumer<Item> onBroken) {
        return amount;
    }

    /** NeoForge hook behind ItemStack.setDamageValue. */
    public void setDamage(ItemStack stack, int damage) {
        stack.set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, stack.getMaxDamage())));
    }

    /** NeoForge hook: whether the item can do a tool action (strip, till, shear, ...). */
    public boolean canPerformAction(ItemInstance instance, ItemAbility ability) {
        return false;
    }

    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return stack.is(Items.ENCHANTED_BOOK) || enchantment.value().isSupportedItem(stack);
    }

    /** NeoForge hook: puts enchanting-table results on the stack (books store them). */
    public ItemStack applyEnchantments(ItemStack stack, List<EnchantmentInstance> enchantments) {
        DataComponentType<ItemEnchantments> type = stack.is(Items.ENCHANTED_BOOK)
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments.Mutable result = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        for (EnchantmentInstance e : enchantments) result.upgrade(e.enchantment(), e.level());
        stack.set(type, result.toImmutable());
        return stack;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip may look up; the stand-in carries nothing. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private int maxStackSize = 64;
        private int maxDamage;
        private boolean fireResistant;
        private ItemAttributeModifiers attributeModifiers = ItemAttributeModifiers.EMPTY;
        private @Nullable ResourceKey<Item> id;

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            maxStackSize = max;
            return this;
        }

        /** A damageable item stacks to one. */
        public Properties durability(int max) {
            // Minecraft also gives the item a DAMAGE component of 0 here; this stub sets no
            // component.
            maxDamage = max;
            maxStackSize = 1;
            return this;
        }

        // Rarity and anvil repair materials are not modelled by the stand-in.
        public Properties rarity(Rarity rarity) {
            return this;
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            attributeModifiers = modifiers;
            return this;
        }

        public Properties repairable(Item item) {
            return this;
        }

        public Properties repairable(TagKey<Item> tag) {
            return this;
        }

        public Properties setNoCombineRepair() {
            return this;
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, new Enchantable(value));
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public @Nullable ResourceKey<Item> getId() {
            return id;
        }
    }
}
