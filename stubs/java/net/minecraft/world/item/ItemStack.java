// Stand-in for Minecraft's ItemStack: an item, a count and a component patch over the item's default components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class ItemStack implements ItemInstance {
    /** Marks a default component that the patch removes. */
    static final Object REMOVED = new Object() {
        @Override
        public String toString() {
            return "!removed";
        }
    };

    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    /** The patch as JSON: {"id": value} for set components with a save codec, {"!id": {}} for removed ones. */
    private static final Codec<Map<DataComponentType<?>, Object>> PATCH_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Map<DataComponentType<?>, Object>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Object> patch = new HashMap<>();
                for (Map.Entry<String, T> e : entries.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                            Identifier.parse(removed ? e.getKey().substring(1) : e.getKey()));
                    if (type == null || !removed && type.codec() == null) {
                        return DataResult.error(() -> "Unknown or unsaved component " + e.getKey());
                    }
                    if (removed) {
                        patch.put(type, REMOVED);
                        continue;
                    }
                    DataResult<?> value = type.codec().parse(ops, e.getValue());
                    if (value.isError()) return DataResult.error(() -> value.errorMessage().orElse(e.getKey()));
                    patch.put(type, value.getOrThrow());
                }
                return DataResult.success(patch);
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<DataComponentType<?>, Object> patch) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : patch.entrySet()) {
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString();
                if (e.getValue() == REMOVED) {
                    out.put("!" + id, ops.createMap(Map.of()));
                } else if (e.getKey().codec() != null) {
                    DataResult<T> value = encodeValue(ops, e.getKey(), e.getValue());
                    if (value.isError()) return value;
                    out.put(id, value.getOrThrow());
                }
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    /** Id, count and the component patch (components without a save codec are left out). */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(in -> in.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            PATCH_CODEC.optionalFieldOf("components", Map.of()).forGetter(ItemStack::patch)
    ).apply(in, ItemStack::new));

    /** Count (0 = empty), item id, then the patch: removed components and set ones with a network codec. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf()));
            Map<DataComponentType<?>, Object> patch = new HashMap<>();
            for (int n = buf.readVarInt(); n > 0; n--) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(buf.readUtf()));
                patch.put(type, buf.readBoolean() ? type.streamCodec().decode(buf) : REMOVED);
            }
            return new ItemStack(item, count, patch);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeVarInt(0);
                return;
            }
            buf.writeVarInt(stack.count);
            // The item and component ids go as strings, where Minecraft writes numeric registry
            // ids, so these bytes do not match Minecraft's stream codecs.
            buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            Map<DataComponentType<?>, Object> sent = new HashMap<>();
            stack.patch.forEach((type, value) -> {
                if (value == REMOVED || type.streamCodec() != null) sent.put(type, value);
            });
            buf.writeVarInt(sent.size());
            sent.forEach((type, value) -> {
                buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                buf.writeBoolean(value != REMOVED);
                if (value != REMOVED) encodeValue(buf, type, value);
            });
        }
    };

    @SuppressWarnings("unchecked")
    private static <T, O> DataResult<O> encodeValue(DynamicOps<O> ops, DataComponentType<T> type, Object value) {
        return type.codec().encodeStart(ops, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        ((StreamCodec<? super RegistryFriendlyByteBuf, T>) type.streamCodec()).encode(buf, (T) value);
    }

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, Map.of());
    }

    ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> patch) {
        this.item = item;
        this.count = count;
        this.patch = new HashMap<>(patch);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    /** The components this stack sets or removes relative to its item's defaults. */
    Map<DataComponentType<?>, Object> patch() {
        return patch;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack taken = copyWithCount(n);
        shrink(n);
        return taken;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /** A stack of another item carrying this stack's component patch. */
    public ItemStack transmuteCopy(Item newItem, int count) {
        return isEmpty() ? EMPTY : new ItemStack(newItem, count, patch);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Object value = patch.containsKey(type) ? patch.get(type) : item.components().get(type);
        return value == REMOVED ? null : (T) value;
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (value == null) return remove(type);
        T old = get(type);
        if (isEmpty()) return old;
        if (value.equals(item.components().get(type))) patch.remove(type);
        else patch.put(type, value);
        return old;
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (isEmpty()) return old;
        if (item.components().containsKey(type)) patch.put(type, REMOVED);
        else patch.remove(type);
        return old;
    }

    public <T> @Nullable T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, defaultValue)));
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    /**
     * Stack size and max damage come from the item alone; in Minecraft they are the MAX_STACK_SIZE
     * and MAX_DAMAGE components, so a stack's patch can change them there but not here.
     */
    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    /**
     * A stack with an UNBREAKABLE component still counts as damageable here, unlike Minecraft.
     */
    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        getItem().setDamage(this, damage);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /** Damages the stack on the server (not for creative players); a stack worn through is used up. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, Unbreaking does not reduce the damage, and a break calls no
        // equipment-broken hook, so no break sound or particles play.
        if (!isDamageableItem() || entity.level().isClientSide()
                || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        Item brokenItem = getItem();
        int applied = brokenItem.damageItem(this, amount, entity, broken -> {});
        if (applied <= 0) return;
        setDamageValue(getDamageValue() + applied);
        if (getDamageValue() >= getMaxDamage()) {
            ItemStack original = copy();
            shrink(1);
            if (entity instanceof Player player) {
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                        new net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent(player, original));
            }
        }
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    /**
     * Fire resistance is the item's flag here; Minecraft reads the stack's DAMAGE_RESISTANT
     * component, so a patch can change it there but not in this stub.
     */
    public boolean canBeHurtBy(DamageSource source) {
        return !(getItem().isFireResistant() && source.is(DamageTypeTags.IS_FIRE));
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!matches(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (patch.isEmpty() ? "" : " " + patch);
    }
}
