/*
 * Checks mod behaviour that runs inside game and other-mod code, with each test starting the
 * shared Host first. It covers five things: a startup damage above the attribute limit raising
 * that limit, checked in a child JVM; dropped Mega Tools resisting damage; smithing dropping or
 * keeping damage; a storage whitelist file applied on item tag reload; and hooks into Pickle
 * Tweaks' repair blacklist and Sophisticated Inventory Interactions' screen lookup. Config values,
 * the whitelist file and the blacklist are changed only briefly and put back afterwards, mostly in
 * finally blocks, so the shared host state carries over unchanged to the next test.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blakebr0.pickletweaks.feature.crafting.GridRepairHelper;
import com.ixvorio.megatools.client.ToolScreen;
import com.ixvorio.megatools.component.LastSwap;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.tool.StorageWhitelist;
import com.ixvorio.megatools.tool.ToolData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.p3pp3rf1y.sophisticatedinventoryinteractions.client.ScreenInteractionInjector;
import standin.ClasspathResources;
import standin.Host;

class MixinJobsTest {
    /** The child JVM of the first test: a fresh start with the config it was given. */
    public static void main(String[] args) {
        // Runs in the child JVM, whose game directory comes from the standin.gamedir property, so
        // it loads the config file written by the parent test.
        Host.start();
        System.out.println("limit " + ((RangedAttribute) Attributes.ATTACK_DAMAGE.value()).getMaxValue());
        // The parent asserts this exit code of 0, and takes the printed limit from this process's
        // output.
        System.exit(0);
    }

    @Test
    void aStartupDamageAboveTheAttributeLimitRaisesItAtCommonSetup() throws Exception {
        Host.start();
        Path game = Files.createTempDirectory("megatools-start");
        Files.createDirectories(game.resolve("config"));
        // 5000 is above the attribute's default limit of 2048 that the log line at the end
        // expects, so common setup must raise it.
        Files.writeString(game.resolve("config/megatools-startup.toml"), "configVersion = 3\n[mega_tool]\nattackDamage = 5000.0\n");
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // Passes on the parent's -javaagent arguments so the child JVM starts with the same
        // agents.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(command::add);
        // Uses Surefire's test class path when it is set and the plain class path otherwise, and
        // names this class so the child runs main above.
        command.addAll(List.of("-Dstandin.gamedir=" + game, "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), MixinJobsTest.class.getName()));
        // Stderr is merged into stdout, so the log line and the printed limit can both be found in
        // one string.
        Process child = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading until end of stream before waitFor drains the pipe, so the child can't block on
        // a full output buffer.
        String out = new String(child.getInputStream().readAllBytes());
        assertEquals(0, child.waitFor(), out);
        assertTrue(out.contains("Raising the attack damage attribute limit from 2048.0 to 5000.0"), out);
        assertTrue(out.contains("limit 5000.0"), out);
    }

    private static ItemEntity drop(ItemStack stack) {
        return Host.player.drop(stack, true);
    }

    @Test
    void droppedMegaToolsResistAllButInvulnerabilityBypassingDamage() {
        Host.start();
        ServerLevel level = Host.server.overworld();
        ItemEntity mega = drop(new ItemStack(ModItems.MEGA_TOOL.get()));
        DamageSources sources = mega.damageSources();
        // Lava, fire and explosion damage must each be refused on both the server and the client
        // side.
        for (DamageSource source : List.of(sources.lava(), sources.inFire(), sources.source(DamageTypes.EXPLOSION))) {
            assertFalse(mega.hurtServer(level, source, 10), source.toString());
            assertFalse(mega.hurtClient(source));
        }
        assertFalse(mega.isRemoved());
        // Generic kill damage still goes through and removes the entity.
        assertTrue(mega.hurtServer(level, sources.source(DamageTypes.GENERIC_KILL), 10));
        assertTrue(mega.isRemoved());

        // Shift+R takes the last swapped tool out; dropped, it is as fireproof as its Mega tool.
        ItemStack tool = new ItemStack(ModItems.MEGA_TOOL.get());
        // Storage index 0 holds the pickaxe, and LAST_SWAP points at that same index and item for
        // the key press to take out.
        ToolData.setStorage(tool, List.of(new ItemStack(Items.DIAMOND_PICKAXE)));
        tool.set(ModDataComponents.LAST_SWAP.get(), new LastSwap(0, Items.DIAMOND_PICKAXE));
        Host.player.getInventory().setItem(0, tool);
        Host.sync();
        Host.pressKey(GLFW.GLFW_KEY_R, false, true, false);
        Host.tick();
        // The SWAP_ORIGIN component on the held stack shows the pickaxe came out of a Mega Tool.
        assertTrue(Host.player.getMainHandItem().has(ModDataComponents.SWAP_ORIGIN.get()));
        ItemEntity swapped = drop(Host.player.getInventory().removeItemNoUpdate(0));
        assertTrue(swapped.fireImmune());
        assertFalse(swapped.hurtServer(level, sources.lava(), 10));

        // Control case: a plain pickaxe is not fire immune, so lava destroys it.
        ItemEntity plain = drop(new ItemStack(Items.DIAMOND_PICKAXE));
        assertFalse(plain.fireImmune());
        assertTrue(plain.hurtServer(level, sources.lava(), 10));
        assertTrue(plain.isRemoved());
    }

    private static ItemStack smith(ItemStack template, ItemStack base, ItemStack addition) {
        // Hotbar slots 0, 1 and 2 get the template, base and addition in that order.
        for (int i = 0; i < 3; i++) Host.player.getInventory().setItem(i, List.of(template, base, addition).get(i));
        AbstractContainerMenu menu = new SmithingMenu(1, Host.player.getInventory());
        // Shift-clicks from the hotbar (menu slots 31..) fill template, base and addition; then the result is picked up.
        for (int i = 0; i < 3; i++) menu.clicked(31 + i, 0, ContainerInput.QUICK_MOVE, Host.player);
        menu.clicked(3, 0, ContainerInput.PICKUP, Host.player);
        // An empty base slot shows the base item was used up by taking the result.
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        return menu.getCarried();
    }

    @Test
    void smithingIntoAnotherMultiToolRemovesTheDamage() {
        Host.start();
        ItemStack diamond = new ItemStack(ModItems.DIAMOND_PAXEL.get());
        diamond.setDamageValue(100);
        ItemStack result = smith(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), diamond, new ItemStack(Items.NETHERITE_INGOT));
        assertTrue(result.is(ModItems.NETHERITE_PAXEL.get()));
        // Upgrading a damaged diamond paxel leaves no DAMAGE component on the netherite result.
        assertFalse(result.has(DataComponents.DAMAGE));

        // Adds a recipe whose result is the same item as its base, to check the case where a paxel
        // is smithed into itself.
        Host.server.getRecipeManager().add(new RecipeHolder<>(Identifier.fromNamespaceAndPath("testpack", "paxel_polish"),
                new SmithingTransformRecipe(Ingredient.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                        Ingredient.of(ModItems.NETHERITE_PAXEL.get()), Ingredient.of(Items.DIAMOND), new ItemStack(ModItems.NETHERITE_PAXEL.get()))));
        ItemStack netherite = new ItemStack(ModItems.NETHERITE_PAXEL.get());
        netherite.setDamageValue(100);
        result = smith(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE), netherite, new ItemStack(Items.DIAMOND));
        assertTrue(result.is(ModItems.NETHERITE_PAXEL.get()));
        // In that case the base's damage of 100 carries over.
        assertEquals(100, result.getDamageValue());
    }

    /** What /reload does with the item tags, with stderr (where the log goes) captured. */
    private static String reloadItemTags() {
        // Stderr is restored in finally, so a failing reload does not leave the log captured.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            TagLoader.loadTagsForRegistry(new ClasspathResources(), BuiltInRegistries.ITEM);
            // Posting the event lets listeners rebuild from the freshly loaded tags, as after
            // /reload.
            NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    @Test
    void whitelistedItemsGoIntoToolStorageAndSelfReferencesAreDropped() throws Exception {
        Host.start();
        Path file = FMLPaths.CONFIGDIR.get().resolve(StorageWhitelist.FILE_NAME);
        // By this point the config directory holds a default whitelist that lists flint and steel.
        assertTrue(Files.readString(file).contains("minecraft:flint_and_steel"));
        MenuStyle style = Config.MENU_STYLE.get();
        try {
            // Whitelists the clock and adds the tag testpack:holds_storable; the reload log must
            // report that tag as ignored.
            Files.writeString(file, "{\"version\": 2, \"tags\": [\"testpack:holds_storable\"], \"items\": {\"minecraft\": [\"minecraft:clock\"]}}");
            String log = reloadItemTags();
            assertTrue(log.contains("ignoring '#testpack:holds_storable"), log);

            // With the CLASSIC style, opening the tool gives a container menu that includes the
            // player's inventory slots.
            Config.MENU_STYLE.set(MenuStyle.CLASSIC);
            Host.player.getInventory().setItem(0, new ItemStack(ModItems.MEGA_TOOL.get()));
            Host.player.getInventory().setItem(1, new ItemStack(Items.CLOCK));
            Host.sync();
            Host.pressKey(GLFW.GLFW_KEY_R, true, false, false);
            Host.tick();
            AbstractContainerMenu menu = Host.player.containerMenu;
            // Finds the menu slot that shows player inventory index 1, where the clock is.
            int clockSlot = menu.slots.stream().filter(s -> s.container == Host.player.getInventory() && s.getContainerSlot() == 1)
                    .findFirst().orElseThrow().index;
            menu.clicked(clockSlot, 0, ContainerInput.QUICK_MOVE, Host.player);
            // The shift-clicked clock lands at index 0 of the tool's 36-slot storage.
            assertTrue(ToolData.getStorage(Host.player.getMainHandItem(), 36).get(0).is(Items.CLOCK));
        } finally {
            Config.MENU_STYLE.set(style);
            Files.delete(file);
            reloadItemTags();
        }
    }

    @Test
    void pseudoMixinsReachPickleTweaksAndSophisticatedInteractions() {
        Host.start();
        // Both mod tools count as blacklisted for grid repair, but a plain diamond pickaxe does
        // not.
        assertTrue(GridRepairHelper.isBlacklisted(ModItems.MEGA_TOOL.get()));
        assertTrue(GridRepairHelper.isBlacklisted(ModItems.STONE_PAXEL.get()));
        assertFalse(GridRepairHelper.isBlacklisted(Items.DIAMOND_PICKAXE));
        // Adding shears to BLACKLIST shows that the original list is still checked; they are
        // removed right after so later tests don't see them.
        GridRepairHelper.BLACKLIST.add(Items.SHEARS);
        assertTrue(GridRepairHelper.isBlacklisted(Items.SHEARS));
        GridRepairHelper.BLACKLIST.remove(Items.SHEARS);

        MenuStyle style = Config.MENU_STYLE.get();
        Config.MENU_STYLE.set(MenuStyle.CLASSIC);
        Host.player.getInventory().setItem(0, new ItemStack(ModItems.MEGA_TOOL.get()));
        Host.sync();
        Host.pressKey(GLFW.GLFW_KEY_R, true, false, false);
        Host.tick();
        // The style can be restored at once because the tool screen is already open.
        Config.MENU_STYLE.set(style);
        ToolScreen screen = (ToolScreen) Host.mc.screen;
        ScreenInteractionInjector injector = new ScreenInteractionInjector();
        // The tool screen resolves no interaction context, while the ordinary container screen
        // below does, so the exclusion applies to ToolScreen alone.
        assertTrue(injector.getOrResolveScreenContext(screen).isEmpty());
        AbstractContainerScreen<?> other = new AbstractContainerScreen<>(Host.mc.player.inventoryMenu, Host.mc.player.getInventory(),
                Component.literal("other"), 176, 166) {
        };
        assertTrue(injector.getOrResolveScreenContext(other).isPresent());
    }
}
