// Stand-in for Minecraft's ItemEntity: a dropped stack with health, pickup delay, thrower and target owner.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.util.TriState;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import org.jspecify.annotations.Nullable;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack stack;
    private int health = 5;
    private int pickupDelay;
    private int age;
    private @Nullable UUID thrower;
    private @Nullable UUID target;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }
    public void setItem(ItemStack stack) { this.stack = stack; }
    public void setTarget(@Nullable UUID target) { this.target = target; }
    public @Nullable UUID getThrower() { return thrower; }
    public void setThrower(@Nullable UUID thrower) { this.thrower = thrower; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { setPickUpDelay(10); }

    /** A player touches it: ItemEntityPickupEvent.Pre decides, else the pickup delay and target owner; what fits goes in. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        // Only the Pre event is posted here; NeoForge also posts ItemEntityPickupEvent.Post once
        // items are taken.
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (canPickup.isFalse() || stack.isEmpty()) return;
        if (!canPickup.isTrue() && (pickupDelay > 0 || target != null && !target.equals(player.getUUID()))) return;
        Item item = stack.getItem();
        int before = stack.getCount();
        player.getInventory().add(stack);
        int taken = before - stack.getCount();
        if (taken == 0) return;
        player.take(this, taken);
        if (stack.isEmpty()) {
            discard();
            stack.setCount(taken);
        }
        player.awardStat(Stats.ITEM_PICKED_UP.get(item), taken);
        player.onItemPickup(this);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the delay and age count down here; the game also moves the item and merges it with
        // nearby equal stacks.
        if (pickupDelay > 0) pickupDelay--;
        if (stack.isEmpty() || ++age >= LIFETIME) discard();
    }

    /** Immune to fire when the stack cannot be hurt by fire. */
    @Override
    public boolean fireImmune() {
        return !getItem().canBeHurtBy(damageSources().inFire()) || super.fireImmune();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || !getItem().canBeHurtBy(source)) return false;
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        return !isRemoved() && getItem().canBeHurtBy(source);
    }
}
