/*
 * Client-side state for choosing which stored tool a held multi-tool should swap to. Each update
 * call reads the held tool, its storage, its swap rules and the block under the crosshair. It
 * rebuilds an ordered candidate list only when one of those inputs differs from the last snapshot.
 * Candidates come first from the user's swap rules, then from mods attached at the block, then
 * from the block's own namespace when it is not vanilla. cycle and the getters expose the result.
 * A look cache limits the costlier attachment and pick-block lookups to aim changes, or to every
 * LOOK_REFRESH calls.
 */
package com.ixvorio.megatools.client;

import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapOrigin;
import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.tool.ToolData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AutoSwapClient {

    /**
     * Parallel lists: candidateSlots.get(i) is the storage slot that holds candidates.get(i), and
     * selected indexes both.
     */
    private static final List<Integer> candidateSlots = new ArrayList<>();
    private static final List<ItemStack> candidates = new ArrayList<>();
    private static int selected = 0;
    /**
     * Tool ids blacklisted by a matching rule for the current target; later rule modes and all mod
     * matches skip them.
     */
    private static final Set<Identifier> blocked = new HashSet<>();

    /**
     * Snapshot of the inputs from the last rescan, which update compares against. Resetting these
     * to sentinels forces the next update to rescan.
     */
    private static Block lastBlock = null;
    private static int lastHotbarSlot = -1;
    private static ItemStack lastHeld = ItemStack.EMPTY;
    private static ItemContainerContents lastStorage = null;
    private static SwapRules lastRules = SwapRules.EMPTY;
    private static List<String> lastAttached = List.of();
    private static Item lastPicked = Items.AIR;

    /**
     * The look cache is reused for nine identical calls: lookAge counts 1..9 and returns early,
     * then the tenth call reaches 10 and refreshes even if nothing moved.
     */
    private static final int LOOK_REFRESH = 10;
    private static BlockPos lookPos = null;
    private static Direction lookFace = null;
    private static int lookCell = -1;
    private static BlockState lookState = null;
    private static boolean lookWantsPick = false;
    private static int lookAge = 0;
    private static List<String> lookAttached = List.of();
    private static Item lookPicked = Items.AIR;

    private AutoSwapClient() {
    }

    public static void update(Minecraft mc) {
        // With no player or level there is nothing to aim at, so every cached value is dropped.
        if (mc.player == null || mc.level == null) {
            clear();
            return;
        }

        ItemStack held = mc.player.getMainHandItem();
        int hotbarSlot = mc.player.getInventory().getSelectedSlot();
        ItemContainerContents storage = held.get(ModDataComponents.TOOL_STORAGE.get());
        SwapRules rules = ToolData.getSwapRules(held);
        BlockHitResult hit = targetedBlock(mc);
        Block block = hit == null ? null : mc.level.getBlockState(hit.getBlockPos()).getBlock();

        boolean canSwap = hit != null
                && held.getItem() instanceof MultiToolItem multiTool
                && multiTool.getTier().hasAutoSwap();
        if (canSwap) {
            // The picked item is only resolved when rules exist, because only rule matching uses
            // it.
            lookAtTarget(mc, hit, !rules.isEmpty());
        } else {
            forgetLook();
        }
        List<String> attached = canSwap ? lookAttached
                : List.of();
        Item picked = canSwap ? lookPicked
                : Items.AIR;

        // The held tool counts as changed only when its item type changes, while storage and rules
        // are compared by equality, so an edit to either triggers a rescan.
        boolean changed = block != lastBlock
                || hotbarSlot != lastHotbarSlot
                || held.getItem() != lastHeld.getItem()
                || !Objects.equals(storage, lastStorage)
                || !rules.equals(lastRules)
                || !attached.equals(lastAttached)
                || picked != lastPicked;
        if (!changed) {
            lastStorage = storage;
            lastRules = rules;
            return;
        }

        lastBlock = block;
        lastHotbarSlot = hotbarSlot;
        lastHeld = held;
        lastStorage = storage;
        lastRules = rules;
        lastAttached = attached;
        lastPicked = picked;

        if (!(mc.screen instanceof SwapRulesScreen)) {
            DefaultSwapRules.offer(held, storage);
        }
        rescan(held, block, attached, picked);
    }

    private static void lookAtTarget(Minecraft mc, BlockHitResult hit, boolean wantsPick) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        int cell = cell(hit.getLocation(), pos);

        if (pos.equals(lookPos) && hit.getDirection() == lookFace && cell == lookCell
                && state == lookState && wantsPick == lookWantsPick && ++lookAge < LOOK_REFRESH) {
            return;
        }

        lookPos = pos.immutable();
        lookFace = hit.getDirection();
        lookCell = cell;
        lookState = state;
        lookWantsPick = wantsPick;
        lookAge = 0;
        lookAttached = BlockAttachments.modsAt(mc.level, mc.player, hit);
        lookPicked = wantsPick ? pickedItem(mc, hit) : Items.AIR;
    }

    private static void forgetLook() {
        lookPos = null;
        lookFace = null;
        lookState = null;
        lookAttached = List.of();
        lookPicked = Items.AIR;
    }

    /**
     * Quantizes the hit point to a 1/16 grid inside the block and packs it in base 17, since each
     * axis can reach 16 on the far face. Example: local (0.5, 1.0, 0.25) gives x=8, y=16, z=4, so
     * (8*17+16)*17+4 = 2588. Moving within one cell keeps the cached look.
     */
    private static int cell(Vec3 point, BlockPos pos) {
        int x = Mth.clamp((int) Math.floor((point.x - pos.getX()) * 16.0), 0, 16);
        int y = Mth.clamp((int) Math.floor((point.y - pos.getY()) * 16.0), 0, 16);
        int z = Mth.clamp((int) Math.floor((point.z - pos.getZ()) * 16.0), 0, 16);
        return (x * 17 + y) * 17 + z;
    }

    private static BlockHitResult targetedBlock(Minecraft mc) {
        // Returns null unless the crosshair is on a block that is not air, so update treats air
        // and entities as no target.
        if (mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                && !mc.level.getBlockState(hit.getBlockPos()).isAir()) {
            return hit;
        }
        return null;
    }

    /**
     * Returns the item the pick-block action would give. Any runtime exception from a block's
     * clone logic yields AIR, so one faulty block cannot break the tick.
     */
    private static Item pickedItem(Minecraft mc, BlockHitResult hit) {
        try {
            BlockPos pos = hit.getBlockPos();
            return mc.level.getBlockState(pos).getCloneItemStack(pos, mc.level, false, mc.player).getItem();
        } catch (RuntimeException e) {
            return Items.AIR;
        }
    }

    /**
     * Clears every candidate and resets selection to the first. The order of the add calls below
     * sets the order that cycling walks through.
     */
    private static void rescan(ItemStack held, Block block, List<String> attached, Item picked) {
        candidateSlots.clear();
        candidates.clear();
        blocked.clear();
        selected = 0;

        if (block == null || !(held.getItem() instanceof MultiToolItem multiTool) || !multiTool.getTier().hasAutoSwap()) {
            return;
        }

        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        String blockMod = blockId.getNamespace();
        // The storage is read at the tier's slot count, so slot indexes line up with those
        // getPreselectedSlot reports.
        NonNullList<ItemStack> storage = ToolData.getStorage(held, multiTool.getTier().storageSlots());

        // Rules run first, so rule matches lead the list and their blacklist entries also filter
        // the mod matches below.
        addRuleMatches(ToolData.getSwapRules(held), storage, block, blockId, BuiltInRegistries.ITEM.getKey(picked));
        for (String mod : attached) {
            addModMatches(storage, mod);
        }
        // The vanilla namespace is skipped, so plain vanilla blocks never select tools just by
        // namespace.
        if (!"minecraft".equals(blockMod)) {
            addModMatches(storage, blockMod);
        }
    }

    /**
     * A slot matches when its tool's namespace is the mod, or when ToolAliases ties the tool to
     * that mod. Slots already listed and blacklisted ids are skipped, so each slot appears at most
     * once.
     */
    private static void addModMatches(NonNullList<ItemStack> storage, String mod) {
        for (int i = 0; i < storage.size(); i++) {
            ItemStack stored = storage.get(i);
            if (stored.isEmpty() || candidateSlots.contains(i)) continue;
            Identifier toolId = BuiltInRegistries.ITEM.getKey(stored.getItem());
            if (blocked.contains(toolId)) continue;
            if (mod.equals(toolId.getNamespace()) || ToolAliases.matches(toolId, mod)) {
                addCandidate(i, stored);
            }
        }
    }

    /**
     * Modes run in enum declaration order. Within each mode, whitelist matches are added before
     * that mode's blacklist is applied. A blacklist therefore blocks whitelist rules of later
     * modes and all mod matches, but not whitelist rules of its own or earlier modes.
     */
    private static void addRuleMatches(SwapRules rules, NonNullList<ItemStack> storage, Block block, Identifier blockId, Identifier pickedId) {
        if (rules.isEmpty()) return;
        // The block's item id is passed too, so a rule can match a block by the item it drops as.
        Identifier blockItemId = BuiltInRegistries.ITEM.getKey(block.asItem());
        for (SwapRules.Mode mode : SwapRules.Mode.values()) {
            for (SwapRules.Rule rule : rules.rules()) {
                if (!rule.blacklist() && rule.mode() == mode && !blocked.contains(rule.tool())
                        && rule.matches(block, blockId, blockItemId, pickedId)) {
                    addStoredTool(storage, rule.tool());
                }
            }
            for (SwapRules.Rule rule : rules.rules()) {
                if (rule.blacklist() && rule.mode() == mode && rule.matches(block, blockId, blockItemId, pickedId)) {
                    blocked.add(rule.tool());
                }
            }
        }
    }

    /**
     * Adds every slot that holds the tool id, so the same tool kept in two slots yields two
     * candidates.
     */
    private static void addStoredTool(NonNullList<ItemStack> storage, Identifier toolId) {
        for (int i = 0; i < storage.size(); i++) {
            ItemStack stored = storage.get(i);
            if (!stored.isEmpty() && !candidateSlots.contains(i)
                    && BuiltInRegistries.ITEM.getKey(stored.getItem()).equals(toolId)) {
                addCandidate(i, stored);
            }
        }
    }

    private static void addCandidate(int slot, ItemStack stored) {
        candidateSlots.add(slot);
        candidates.add(stored);
    }

    /**
     * With fewer than two candidates there is nothing to cycle, so it returns false and keeps the
     * selection. floorMod wraps both ways: selected 0, direction -1 and 3 candidates give 2.
     */
    public static boolean cycle(int direction) {
        if (candidates.size() < 2) return false;
        selected = Math.floorMod(selected + direction, candidates.size());
        return true;
    }

    /**
     * Returns a storage slot index, not a hotbar slot, or -1 when nothing matched.
     */
    public static int getPreselectedSlot() {
        return candidateSlots.isEmpty() ? -1 : candidateSlots.get(selected);
    }

    public static List<ItemStack> getCandidates() {
        // Read-only view of the live list, which changes on the next rescan.
        return Collections.unmodifiableList(candidates);
    }

    public static int getSelectedIndex() {
        return selected;
    }

    /**
     * Shows the tool recorded in the held item's SWAP_ORIGIN component, or an empty stack when
     * none is recorded.
     */
    public static ItemStack getSwapBackIcon(Player player) {
        SwapOrigin origin = player.getMainHandItem().get(ModDataComponents.SWAP_ORIGIN.get());
        return origin != null ? origin.tool() : ItemStack.EMPTY;
    }

    public static void clear() {
        candidateSlots.clear();
        candidates.clear();
        blocked.clear();
        selected = 0;
        lastBlock = null;
        // -1 never equals a real hotbar slot, and together with the other reset values it makes
        // the next update count as changed.
        lastHotbarSlot = -1;
        lastHeld = ItemStack.EMPTY;
        lastStorage = null;
        lastRules = SwapRules.EMPTY;
        lastAttached = List.of();
        lastPicked = Items.AIR;
        forgetLook();
    }
}
