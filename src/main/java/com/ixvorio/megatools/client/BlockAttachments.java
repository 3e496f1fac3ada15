/*
 * Finds which mod namespaces have something attached at a targeted block, for AutoSwapClient's
 * candidate search. Two sources are checked: entities of the types ToolAliases lists whose
 * bounding-box centre lies in the block, and labels from the transfer_labels mod. The label check
 * reaches that mod only by reflection; its methods are resolved once, on first use. Any reflective
 * or runtime failure nulls labelsGetStorage, which switches the label check off for the rest of
 * the session.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public final class BlockAttachments {
    private static final String TRANSFER_LABELS = "transfer_labels";

    private static boolean labelsResolved = false;
    private static Method labelsGetStorage;
    private static Method labelsGetBlocksMap;
    private static Method labelsGetShape;

    private BlockAttachments() {
    }

    /**
     * Returns the shared empty list when nothing is found. Otherwise it returns a new list without
     * duplicates, with entity namespaces before transfer_labels.
     */
    public static List<String> modsAt(ClientLevel level, Player player, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        List<String> mods = List.of();

        Set<EntityType<?>> types = ToolAliases.attachmentEntities();
        if (!types.isEmpty()) {
            // The search box is the block grown by half a block each way. The filter then keeps
            // only entities whose box centre falls inside this exact position.
            List<Entity> attached = level.getEntities((Entity) null, new AABB(pos).inflate(0.5),
                    e -> types.contains(e.getType()) && BlockPos.containing(e.getBoundingBox().getCenter()).equals(pos));
            for (Entity entity : attached) {
                mods = add(mods, BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace());
            }
        }

        if (isLookingAtTransferLabel(level, player, hit)) {
            mods = add(mods, TRANSFER_LABELS);
        }

        return mods;
    }

    /**
     * Allocates only on the first insert, so the common case with nothing attached returns
     * List.of() without creating a list.
     */
    private static List<String> add(List<String> mods, String mod) {
        if (mods.contains(mod)) return mods;
        if (mods.isEmpty()) mods = new ArrayList<>(2);
        mods.add(mod);
        return mods;
    }

    /**
     * True when the view ray hits a label plate stored at the block, or at any of its six
     * neighbours, before it reaches the block's own shape.
     */
    private static boolean isLookingAtTransferLabel(ClientLevel level, Player player, BlockHitResult hit) {
        if (!labelsResolved) resolveTransferLabels();
        if (labelsGetStorage == null) return false;
        try {
            Object storage = labelsGetStorage.invoke(null, level);
            if (storage == null) return false;
            Object blocks = labelsGetBlocksMap.invoke(storage);
            if (!(blocks instanceof Map<?, ?> map) || map.isEmpty()) return false;

            BlockPos pos = hit.getBlockPos();
            Vec3 eye = player.getEyePosition();
            // The ray runs one block past the interaction range, so plates just beyond the
            // targeted face are still reached.
            Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange() + 1.0));

            // A label only counts when the ray reaches it before the targeted block's own shape.
            BlockHitResult onBlock = level.getBlockState(pos).getShape(level, pos).clip(eye, end, pos);
            // If the block's shape is not hit, the distance is MAX_VALUE and any plate hit counts.
            double blockDistance = onBlock == null ? Double.MAX_VALUE : eye.distanceTo(onBlock.getLocation());

            if (labelHitBefore(map.get(pos), eye, end, blockDistance)) return true;
            for (Direction direction : Direction.values()) {
                if (labelHitBefore(map.get(pos.relative(direction)), eye, end, blockDistance)) return true;
            }
            return false;
        } catch (ReflectiveOperationException | RuntimeException e) {
            disableTransferLabels(e);
            return false;
        }
    }

    /**
     * Tests the plate shape collectShapes gives for each direction. Results that are not an AABB
     * are skipped, and a hit counts only if it is closer than blockDistance.
     */
    private static boolean labelHitBefore(Object labelBlock, Vec3 eye, Vec3 end, double blockDistance)
            throws ReflectiveOperationException {
        if (labelBlock == null) return false;
        for (Direction direction : Direction.values()) {
            if (!(labelsGetShape.invoke(labelBlock, direction) instanceof AABB plate)) continue;
            Optional<Vec3> point = plate.clip(eye, end);
            if (point.isPresent() && eye.distanceTo(point.get()) < blockDistance) return true;
        }
        return false;
    }

    // Transfer Labels is looked up reflectively; anything that stops resolving just turns the pre-pick off.
    private static void resolveTransferLabels() {
        // Set before anything else, so resolution is tried only once even when it fails.
        labelsResolved = true;
        // With the mod absent, the methods stay null and the check stays off without a warning.
        if (!ModList.get().isLoaded(TRANSFER_LABELS)) return;
        try {
            Class<?> clientStorage = Class.forName("com.buuz135.transfer_labels.storage.client.LabelClientStorage");
            Class<?> storage = Class.forName("com.buuz135.transfer_labels.storage.LabelStorage");
            Class<?> labelBlock = Class.forName("com.buuz135.transfer_labels.storage.LabelBlock");
            labelsGetBlocksMap = storage.getMethod("getLabelBlocksMap");
            labelsGetShape = labelBlock.getMethod("collectShapes", Direction.class);
            labelsGetStorage = clientStorage.getMethod("getStorage", ClientLevel.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            disableTransferLabels(e);
        }
    }

    private static void disableTransferLabels(Throwable cause) {
        // Clearing only this method is enough, because isLookingAtTransferLabel tests just this
        // one. After that it is never called again, so the warning logs at most once.
        labelsGetStorage = null;
        MegaTools.LOGGER.warn("Transfer Labels compatibility switched off: its label storage could not be read (auto-swap will not pre-select tools for labels)", cause);
    }
}
