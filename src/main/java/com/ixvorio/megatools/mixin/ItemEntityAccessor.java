/*
 * Mixin accessor that exposes ItemEntity's target UUID field through a megatools-prefixed getter
 * on an ItemEntity cast to this interface.
 */
package com.ixvorio.megatools.mixin;

import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemEntity.class)
public interface ItemEntityAccessor {
    @Accessor("target")
    UUID megatools$getTarget();
}
