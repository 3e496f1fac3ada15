// Stand-in for Minecraft's ItemEntity: a dropped stack with health, pickup delay, thrower and target owner.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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
    public @Nullable UUID getTarget() { return target; }
    public void setTarget(@Nullable UUID target) { this.target = target; }
    public @Nullable UUID getThrower() { return thrower; }
    public void setThrower(@Nullable UUID thrower) { this.thrower = thrower; }
    public int getAge() { return age; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { setPickUpDelay(10); }
    public void setNoPickUpDelay() { setPickUpDelay(0); }

    @Override
    public void tick() {
        super.tick();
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
