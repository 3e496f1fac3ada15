// Stand-in host machinery for mining: holding attack on the looked-at block (destroy progress on both sides, breaking, drops) and attacking entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import com.mojang.blaze3d.platform.InputConstants;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class Mining {
    /** Blocks the client broke, in order: its own prediction; what the server did shows in the level. */
    public static final List<BlockPos> clientBroken = new ArrayList<>();
    /** Server side: where and at what game time each player started destroying. */
    private static final Map<UUID, Start> STARTED = new HashMap<>();
    private static @Nullable LocalPlayer forPlayer;
    private static @Nullable Entity entityTarget;
    private static @Nullable BlockPos destroying;
    private static float progress;

    private record Start(BlockPos pos, long time) {
    }

    private Mining() {
    }

    /** Turns the player's eyes to the block and presses attack; it stays held until {@link #release}. */
    public static void press(BlockPos pos) {
        Vec3 look = Vec3.atCenterOf(pos).subtract(Host.mc.player.getEyePosition()).normalize();
        for (Player p : List.of(Host.mc.player, Host.player)) {
            p.setXRot((float) Math.toDegrees(-Math.asin(look.y)));
            p.setYRot((float) Math.toDegrees(-Math.atan2(look.x, look.z)));
        }
        Host.input(Mining::pressAttack);
    }

    public static void release() {
        Host.input(() -> Host.mc.options.keyAttack.setDown(false));
    }

    /** A click of attack on an entity. */
    public static void attack(Entity target) {
        Host.input(() -> {
            pressAttack();
            entityTarget = target;
        });
    }

    /** What another player's game sends: it mines the block (start and finish in one tick). */
    public static void remoteMine(ServerPlayer other, BlockPos pos) {
        Host.toServer(() -> {
            serverStart(other, pos);
            serverFinish(other, pos);
        });
    }

    /** What another player's game sends: it attacks the entity. */
    public static void remoteAttack(ServerPlayer other, Entity target) {
        Host.toServer(() -> serverAttack(other, target));
    }

    /** A new client player (a fresh world) starts with nothing held and nothing destroyed. */
    private static void freshPlayer() {
        if (Host.mc.player == forPlayer) return;
        forPlayer = Host.mc.player;
        clientBroken.clear();
        STARTED.clear();
        Host.mc.options.keyAttack.setDown(false);
        destroying = null;
    }

    private static void pressAttack() {
        freshPlayer();
        KeyMapping key = Host.mc.options.keyAttack;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0),
                InputConstants.PRESS)).isCanceled()) return;
        key.setDown(true);
        key.clickCount++;
    }

    /** The client's game mode in a tick: a click starts an attack, a held key keeps destroying the looked-at block. */
    public static void clientTick() {
        Minecraft mc = Host.mc;
        KeyMapping key = mc.options.keyAttack;
        freshPlayer();
        Entity entity = entityTarget;
        entityTarget = null;
        boolean clicked = false;
        while (key.consumeClick()) clicked = true;
        if (mc.player == null || mc.screen != null) {
            destroying = null;
            return;
        }
        HitResult hit = mc.hitResult;
        BlockPos pos = hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK ? block.getBlockPos() : null;
        if (clicked && NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, key, InteractionHand.MAIN_HAND)).isCanceled()) {
            return;
        }
        if (clicked && entity != null) {
            key.setDown(false);
            destroying = null;
            Host.toServer(() -> serverAttack(Host.player, entity));
            NeoForge.EVENT_BUS.post(new AttackEntityEvent(mc.player, entity));
        } else if (!key.isDown() || pos == null) {
            destroying = null;
        } else if (clicked || !pos.equals(destroying)) {
            // Starts again on the very next tick after a break; the game waits 5 ticks between
            // breaking one block and starting the next.
            startDestroy(mc.player, pos);
        } else {
            LeftClickBlock event = NeoForge.EVENT_BUS.post(new LeftClickBlock(mc.player, pos, LeftClickBlock.Action.CLIENT_HOLD));
            if (event.isCanceled()) destroying = null;
            else if (event.getUseItem() != TriState.FALSE) addProgress(mc.player, pos);
        }
    }

    private static void startDestroy(LocalPlayer player, BlockPos pos) {
        destroying = null;
        LeftClickBlock event = NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, LeftClickBlock.Action.START));
        if (event.isCanceled()) return;
        Host.toServer(() -> serverStart(Host.player, pos));
        if (player.getAbilities().instabuild) {
            clientBroken.add(pos);
            return;
        }
        destroying = pos;
        progress = 0;
        if (event.getUseItem() != TriState.FALSE) addProgress(player, pos);
    }

    private static void addProgress(LocalPlayer player, BlockPos pos) {
        progress += progressPerTick(player, pos);
        if (progress >= 1) {
            destroying = null;
            clientBroken.add(pos);
            Host.toServer(() -> serverFinish(Host.player, pos));
        }
    }

    /** Vanilla's rule: dig speed over hardness, over 30 with the right tool for drops, else 100; unbreakable is 0. */
    private static float progressPerTick(Player player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        float hardness = state.getDestroySpeed(player.level(), pos);
        if (hardness < 0) return 0;
        return player.getDigSpeed(state, pos) / hardness / (player.hasCorrectToolForDrops(state) ? 30 : 100);
    }

    private static void serverStart(ServerPlayer player, BlockPos pos) {
        STARTED.remove(player.getUUID());
        if (NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, LeftClickBlock.Action.START)).isCanceled()) return;
        if (player.getAbilities().instabuild) destroy(player, pos);
        else STARTED.put(player.getUUID(), new Start(pos, player.level().getGameTime()));
    }

    /** The client says it broke the block: the server checks the progress it allows since the start, then breaks. */
    private static void serverFinish(ServerPlayer player, BlockPos pos) {
        Start start = STARTED.remove(player.getUUID());
        if (start == null || !start.pos().equals(pos)) return;
        // Here the server breaks only near full progress; the game's server accepts a finished
        // block once this product reaches 0.7.
        long ticks = player.level().getGameTime() - start.time() + 1;
        // Float sums on the client may end a hair below this product.
        if (progressPerTick(player, pos) * ticks >= 0.999F) destroy(player, pos);
    }

    private static void destroy(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) return;
        ItemStack tool = player.getMainHandItem();
        boolean drops = !player.getAbilities().instabuild && player.hasCorrectToolForDrops(state);
        Tool rules = tool.get(DataComponents.TOOL);
        if (rules != null && rules.damagePerBlock() > 0 && state.getDestroySpeed(level, pos) != 0) {
            tool.hurtAndBreak(rules.damagePerBlock(), player, EquipmentSlot.MAINHAND);
        }
        level.removeBlock(pos, false);
        if (drops && state.getBlock().properties().hasLootTable() && state.getBlock().asItem() != Items.AIR) {
            // Always one of the block's own item; the game rolls the loot table instead, so stone
            // gives cobblestone.
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock()));
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
    }

    /** The server's attack: AttackEntityEvent decides, then a living target takes 1 plus the main hand's attack damage. */
    private static void serverAttack(ServerPlayer player, Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target)).isCanceled()) return;
        // Attack cooldown, critical hits and enchantments are left out here, unlike the game,
        // which applies them and uses a player attack damage source rather than generic.
        float damage = 1;
        for (ItemAttributeModifiers.Entry entry : player.getMainHandItem().getItem().getDefaultAttributeModifiers().modifiers()) {
            if (entry.attribute() == Attributes.ATTACK_DAMAGE) damage += (float) entry.modifier().amount();
        }
        if (target instanceof LivingEntity) target.hurtServer(player.level(), player.damageSources().generic(), damage);
    }
}
