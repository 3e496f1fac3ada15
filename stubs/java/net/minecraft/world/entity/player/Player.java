// Stand-in for Minecraft's Player: inventory (its selected slot is the main hand), abilities, menus, stats and messages.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jspecify.annotations.Nullable;

public abstract class Player extends Avatar {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    private PermissionSet permissions = PermissionSet.ofLevel(0);
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    /** Chat/system messages and action-bar (overlay) messages sent to this player, in order. */
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<Component> overlayMessages = new ArrayList<>();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    /** The UUID is the offline-mode one derived from the name, so a server and a client player of one name share it. */
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.instabuild = gameMode == GameType.CREATIVE;
        // Flying is left untouched here; Minecraft turns it on for spectators and off outside
        // creative.
        abilities.mayfly = abilities.invulnerable = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        abilities.mayBuild = gameMode == GameType.SURVIVAL || gameMode == GameType.CREATIVE;
    }

    public PermissionSet permissions() { return permissions; }
    public void setPermissions(PermissionSet permissions) { this.permissions = permissions; }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public boolean isLocalPlayer() { return false; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public double blockInteractionRange() { return isCreative() ? 5.0 : 4.5; }

    /** The main hand's speed on the block, as PlayerEvent.BreakSpeed's listeners leave it (-1 when cancelled). */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        ItemStack tool = getMainHandItem();
        // Only the tool's base speed reaches the event; Minecraft first applies enchantments,
        // effects, and the underwater and airborne penalties.
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, tool.getItem().getDestroySpeed(tool, state), pos));
        return event.isCanceled() ? -1 : event.getNewSpeed();
    }

    /** A block that needs no tool, or the main hand is right for its drops. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().getItem().isCorrectToolForDrops(getMainHandItem(), state);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : inventory.getEquipment(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else inventory.setEquipment(slot, stack);
    }

    public void closeContainer() {
        doCloseContainer();
    }

    /** Closes the open menu (its removed() hands back what it holds) and falls back to the inventory menu. */
    public void doCloseContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void sendSystemMessage(Component message) { systemMessages.add(message); }
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    /** Throws the stack from the eyes as an item entity (only a server level keeps it); null for an empty stack. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // No throw velocity here; Minecraft sends the item off the way the player faces.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(getUUID());
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }
}
