package com.ixvorio.megatools.client;

import com.ixvorio.megatools.Config;
import com.ixvorio.megatools.GuideCompat;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.MultiToolItem;
import com.ixvorio.megatools.items.ToolTier;
import com.ixvorio.megatools.menu.GuiLayout;
import com.ixvorio.megatools.menu.MenuStyle;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.network.OpenSwapRulesPayload;
import com.ixvorio.megatools.network.OpenToolGuiPayload;
import com.ixvorio.megatools.network.RenameToolPayload;
import com.ixvorio.megatools.network.SwapToolPayload;
import com.ixvorio.megatools.tool.AbilityToggles;
import com.ixvorio.megatools.tool.ToolData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class ToolScreen extends AbstractContainerScreen<ToolMenu> {

    /**
     * Button ids double as toggle indices into the tool's flags. Auto-light ({@link #TOGGLE_KEYS}[8]) and
     * the top-row toggles are inverted: they show as enabled while their flag bit is clear.
     */
    private static final String[] TOGGLE_KEYS = AbilityToggles.NAMES;
    private static final int LIGHT_BUTTON = 8;   // inverted "Auto light"
    private static final int BREAK_BUTTON = 9;   // breaks from the top row
    private static final int ATTACK_BUTTON = 10; // attacks from the top row
    private static final int LIGHT_BUTTON_W = 18;
    private static final int LIGHT_BUTTON_H = 10;
    private static final int SWAP_RULES_BUTTON_H = 10;
    private static final String ON_SYMBOL = "✔ ";
    private static final String OFF_SYMBOL = "✖ ";
    private static final int TOGGLE_H = 16;
    private static final int LABEL_COLOR = 0xFF404040;
    private static final int HINT_COLOR = 0xFF707070;
    private static final Component SUPPORT_HINT = Component.translatable("gui.megatools.support_hint");

    private final ItemStack lightPlaceholder = new ItemStack(Items.TORCH);
    private final ItemStack platePlaceholder = new ItemStack(ModItems.ENCHANTMENT_PLATE.get());
    private final ItemStack supportPlaceholder = new ItemStack(ModItems.SUPPORT_TOOL.get());
    // All toggle buttons (classic or icon style), or null where none is shown, indexed by toggle id.
    private final Button[] toggleButtons = new Button[TOGGLE_KEYS.length];
    private EditBox nameField;
    private String lastSentName = "";
    private int lastFlags = -1;
    private boolean lastSupport;
    // Pixel budget for the "Tool Storage" label so it stays clear of the "Swap rules" button.
    // Recomputed in init() for the current layout.
    private int storageLabelRoom = Integer.MAX_VALUE;
    private @Nullable SettingsPopup settings;

    public ToolScreen(ToolMenu menu, Inventory playerInventory, Component title) {
        // Size the screen to the layout so it is centered on its actual bounds.
        super(menu, playerInventory, title, menu.getLayout().width(), menu.getLayout().height());
    }

    /**
     * The layout this screen will render with, computed from the tool's tier and the configured menu
     * style. In the classic style the toggle buttons are sized to their widest captions.
     */
    public static GuiLayout createLayout(ToolTier tier) {
        if (Config.MENU_STYLE.get() == MenuStyle.ICONS) return GuiLayout.ofIcons(tier);
        final Font font = Minecraft.getInstance().font;
        int gridW = 0, lastRowW = 0;
        int topRowW = 0;
        for (int i = 0; i < TOGGLE_KEYS.length; i++) {
            // The light switch is skipped because it is a fixed 18px button beside its slot and
            // takes no share of the grid widths.
            if (!tier.hasToggle(i) || i == LIGHT_BUTTON) continue; // the light switch is drawn by its slot
            // Size the button to its longer caption so a toggle whose label flips with its state
            // doesn't relayout when clicked.
            int w = Math.max(font.width(toggleLabel(i, true)), font.width(toggleLabel(i, false)));
            // Ids 0-5 form the flag grid; the other non-light ids go to the top row (break/attack)
            // or to the last row.
            if (i < 6) gridW = Math.max(gridW, w);        // flag grid toggles
            else if (isTopRowToggle(i)) topRowW = Math.max(topRowW, w);
            else lastRowW = Math.max(lastRowW, w);
        }
        // A width of 0 tells the layout there is no support hint to fit.
        int hintW = tier.supportTools() ? font.width(SUPPORT_HINT) : 0;
        return GuiLayout.of(tier, gridW, lastRowW, hintW, topRowW);
    }

    private static Component toggleLabel(int buttonId, boolean on) {
        return Component.literal(on ? ON_SYMBOL : OFF_SYMBOL)
                .append(Component.translatable("gui.megatools.toggle." + TOGGLE_KEYS[buttonId]))
                .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    @Override
    protected void init() {
        super.init();

        // Guide-book help button (only added when the guide mod is loaded).
        final boolean guide = GuideCompat.isLoaded();
        if (guide) {
            // Sits in the top-right corner; the gear moves to its left.
            this.addRenderableWidget(Button.builder(Component.literal("?"),
                            b -> GuideCompat.open(minecraft.player, "tool_menu.md"))
                    .bounds(leftPos + imageWidth - 18, topPos + 4, 12, 12)
                    .tooltip(Tooltip.create(Component.translatable("gui.megatools.open_guide"))).build());
        }

        // Gear button opens the client settings popup; shifted left when the guide button shares the corner row.
        int gearX = leftPos + imageWidth - 18 - (guide ? 14 : 0);
        var gear = this.addRenderableWidget(new GearButton(gearX, topPos + 4,
                Component.translatable("gui.megatools.settings"), b -> openSettings()));
        gear.setTooltip(Tooltip.create(Component.translatable("gui.megatools.settings.open")));

        var tool = menu.getTool();
        var currentName = tool.getHoverName().getString();
        // The field runs from the left padding to 4px short of the gear button, so its width
        // follows whether the guide button is present.
        nameField = new EditBox(font, leftPos + 10, topPos + 6, gearX - 4 - (leftPos + 10), 10,
                Component.translatable("gui.megatools.rename"));
        nameField.setBordered(false);
        nameField.setMaxLength(50);
        nameField.setTextColor(0xFFFFFFFF);
        nameField.setValue(currentName);
        lastSentName = currentName;
        this.addRenderableWidget(nameField);

        final ToolTier tier = menu.getTier();
        final GuiLayout layout = menu.getLayout();

        // Icon style builds its own icon buttons; classic uses labelled buttons below.
        if (layout.icons()) {
            addIconToggles(tier);
        }

        // Y of the last toggle row: rows are 18px apart starting 18px below the top, so a tier
        // with 3 toggle rows puts it at topPos + 54.
        final int bottomRowY = topPos + GuiLayout.TOP + (tier.toggleRows() - 1) * GuiLayout.ROW;
        int bottomIndex = 0;
        for (int i = 0; i < TOGGLE_KEYS.length && !layout.icons(); i++) {
            if (!tier.hasToggle(i)) continue;
            if (i == LIGHT_BUTTON) continue; // placed by the light slot below
            int x, y, w;
            if (i < 6) {
                // 3-column flag grid.
                x = leftPos + layout.toggleX() + (i % 3) * (layout.toggleW() + GuiLayout.TOGGLE_GAP);
                // Ids 0-2 go in the second row and 3-5 in the third; the first row belongs to
                // break/attack.
                y = topPos + GuiLayout.TOP + (GuiLayout.GRID_ROW + i / 3) * GuiLayout.ROW;
                w = layout.toggleW();
            } else if (isTopRowToggle(i)) {
                // "break" + "attack" share the top row, half width each.
                x = leftPos + layout.toggleX() + (i - BREAK_BUTTON) * (layout.halfToggleW() + GuiLayout.TOGGLE_GAP);
                y = topPos + GuiLayout.TOP;
                w = layout.halfToggleW();
            } else {
                // Remaining toggles fill the last row at the tier's flag-grid height.
                x = leftPos + layout.toggleX() + (bottomIndex++) * (layout.lastRowToggleW() + GuiLayout.TOGGLE_GAP);
                y = bottomRowY;
                w = layout.lastRowToggleW();
            }
            final int buttonId = i;
            toggleButtons[i] = this.addRenderableWidget(
                    Button.builder(Component.empty(), b -> onToggle(buttonId)).bounds(x, y, w, TOGGLE_H).build());
        }

        // "Auto light" switch, placed by the light slot.
        if (tier.hasToggle(LIGHT_BUTTON)) {
            toggleButtons[LIGHT_BUTTON] = this.addRenderableWidget(Button.builder(Component.empty(),
                            b -> onToggle(LIGHT_BUTTON))
                    .bounds(leftPos + layout.lightX() - 1, topPos + layout.lightY() + 18, LIGHT_BUTTON_W, LIGHT_BUTTON_H).build());
        }

        // "Swap rules" button at the right end of the "Tool Storage" label row (auto-swap tiers only).
        if (tier.hasAutoSwap()) {
            var label = Component.translatable("gui.megatools.swap_rules.button");
            int w = font.width(label) + 8;
            // Remember how far the label may run to clear the button.
            storageLabelRoom = layout.storageX() + 162 - 1 - w - 3 - layout.storageLabelX();
            this.addRenderableWidget(Button.builder(label, b -> openSwapRules())
                    .bounds(leftPos + layout.storageX() + 162 - 1 - w, topPos + layout.storageLabelY() - 1,
                            w, SWAP_RULES_BUTTON_H)
                    .tooltip(Tooltip.create(Component.translatable("gui.megatools.swap_rules.open"))).build());
        }

        // Widgets are recreated with empty captions, so the cache is cleared to force
        // refreshToggles to fill them in right away.
        lastFlags = -1; // force a refresh
        refreshToggles();

        // A rebuild from resize keeps the popup open, so it has to be laid out again for the new
        // screen size.
        if (settings != null) settings.layout(this.width, this.height, font);
    }

    /** Open the client settings popup (menu-style picker). */
    private void openSettings() {
        // Open in the style we're currently using so the popup preselects it; flipping it reopens.
        settings = new SettingsPopup(menu.getLayout().icons()
                ? MenuStyle.ICONS : MenuStyle.CLASSIC,
                this::closeSettings);
        settings.layout(this.width, this.height, font);
        // Opening the popup commits any half-typed name, since the popup then takes over all key
        // input.
        if (nameField.isFocused()) { commitRename(); nameField.setFocused(false); }
    }

    /** Close the popup; if the menu style changed, reopen the menu in the new style. */
    private void closeSettings() {
        // Escape and an outside click can both arrive here; the null check makes a second close
        // harmless.
        if (settings == null) return;
        final boolean changed = settings.menuStyleChanged();
        settings = null;
        // A style change only reopens the menu while a multi-tool is still in the main hand,
        // because the server rebuilds the menu from that held item.
        if (changed && minecraft != null && minecraft.player != null
                && minecraft.player.getMainHandItem().getItem() instanceof MultiToolItem) {
            // The rename is committed before the reopen request, so the rebuilt menu reads the new
            // name.
            commitRename(); // don't drop a pending rename across the style switch
            // Reopen through the server so the menu is rebuilt in the new style.
            ClientPacketDistributor.sendToServer(OpenToolGuiPayload.INSTANCE);
        }
    }

    /**
     * Icon-style toggle buttons, laid out in two rows in slot-sized steps.
     */
    private static final int[] ICON_ROW_0_BUTTONS = {9, 10, 6, 0, 1, 2};
    private static final int[] ICON_ROW_1_BUTTONS = {7, 3, 4, 5};

    private void addIconToggles(ToolTier tier) {
        final int slot = 18, x0 = GuiLayout.ICON_X;  // slot-aligned origin
        final int[][] rows = {ICON_ROW_0_BUTTONS, ICON_ROW_1_BUTTONS};
        for (int r = 0; r < rows.length; r++) {
            int col = 0;
            for (int i : rows[r]) {
                if (!tier.hasToggle(i)) continue;
                int x = leftPos + x0 + col++ * slot;
                // The second icon row is 20px below the first, not one slot, which leaves room for
                // the button frames.
                int y = topPos + (r == 0 ? GuiLayout.ICON_ROW_0 : GuiLayout.ICON_ROW_1);
                toggleButtons[i] = this.addRenderableWidget(new IconToggleButton(x, y, toggleIcon(i, tier),
                        Component.translatable("gui.megatools.toggle." + TOGGLE_KEYS[i]), b -> onToggle(i)));
            }
        }
    }

    /** The icon for an icon-style toggle button (reuses the tier's tool items where they fit). */
    private static ItemStack toggleIcon(int id, ToolTier tier) {
        final Item item = switch (id) {
            case 0 -> switch (tier) { case STONE -> Items.STONE_AXE; case IRON -> Items.IRON_AXE; case DIAMOND -> Items.DIAMOND_AXE; default -> Items.NETHERITE_AXE; };
            case 1 -> switch (tier) { case STONE -> Items.STONE_SHOVEL; case IRON -> Items.IRON_SHOVEL; case DIAMOND -> Items.DIAMOND_SHOVEL; default -> Items.NETHERITE_SHOVEL; };
            case 2 -> switch (tier) { case STONE -> Items.STONE_HOE; case IRON -> Items.IRON_HOE; case DIAMOND -> Items.DIAMOND_HOE; default -> Items.NETHERITE_HOE; };
            case 3 -> Items.SHEARS;
            case 4 -> Items.BRUSH;
            case 5 -> Items.FLINT_AND_STEEL;
            case 6 -> Items.CLOCK;
            case BREAK_BUTTON -> switch (tier) { case STONE -> Items.STONE_PICKAXE; case IRON -> Items.IRON_PICKAXE; case DIAMOND -> Items.DIAMOND_PICKAXE; default -> Items.NETHERITE_PICKAXE; };
            case ATTACK_BUTTON -> switch (tier) { case STONE -> Items.STONE_SWORD; case IRON -> Items.IRON_SWORD; case DIAMOND -> Items.DIAMOND_SWORD; default -> Items.NETHERITE_SWORD; };
            // The light switch and any other id fall back to a torch.
            default -> Items.TORCH;
        };
        return new ItemStack(item);
    }

    private void openSwapRules() {
        commitRename(); // don't drop a pending rename when leaving for the swap-rules screen
        ClientPacketDistributor.sendToServer(OpenSwapRulesPayload.INSTANCE);
    }

    @Override
    public void resize(int width, int height) {
        // Resizing rebuilds the screen, wiping the EditBox. Keep what the user is typing,
        // the last sent name and the field's focus.
        final String text = nameField.getValue();
        final boolean focused = nameField.isFocused();
        final String synced = lastSentName;

        super.resize(width, height);

        nameField.setValue(text);
        // lastSentName is restored so a name already sent is not sent again, and a name still
        // being typed still counts as unsent.
        lastSentName = synced;
        if (focused) setFocused(nameField);
    }

    private static boolean isSupportToggle(int buttonId) {
        // Ids 3-5 are the toggles that need an installed support tool.
        return buttonId >= 3 && buttonId <= 5;
    }

    /** The break/attack toggles, which share the top row. */
    private static boolean isTopRowToggle(int id) {
        return id == BREAK_BUTTON || id == ATTACK_BUTTON;
    }

    /** Whether a toggle shows as enabled while its flag bit is clear: auto-light and the
     * break/attack toggles. */
    private static boolean isInvertedToggle(int id) {
        return id == LIGHT_BUTTON || isTopRowToggle(id);
    }

    private void onToggle(int buttonId) {
        // With no game mode there is no way to send the click, so it is dropped.
        if (minecraft == null || minecraft.gameMode == null) return;
        // Sent to the server-side menu as a menu button click.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
    }

    private void refreshToggles() {
        var tool = menu.getTool();
        int flags = ToolData.getSettings(tool).flags();
        boolean support = ToolData.hasSupportTool(tool);
        // Unchanged flags and support state skip the rebuild of every caption and tooltip, which
        // would otherwise run each tick; init() sets lastFlags to -1 so the first call always
        // runs, since flags never equal -1 after a tick has read real settings.
        if (flags == lastFlags && support == lastSupport) return;
        lastFlags = flags;
        lastSupport = support;

        for (int i = 0; i < toggleButtons.length; i++) {
            var btn = toggleButtons[i];
            if (btn == null) continue;
            // Bit i of the flags belongs to toggle id i, so toggle ids must stay below 32;
            // TOGGLE_KEYS and toggleButtons share that indexing.
            boolean bit = (flags & (1 << i)) != 0;
            // Normal toggles are ON when their bit is set; inverted ones (auto-light, break/attack)
            // when it's not.
            boolean on = isInvertedToggle(i) ? !bit : bit;
            var desc = Component.translatable("gui.megatools.toggle." + TOGGLE_KEYS[i] + ".desc",
                    Component.translatable(on ? "gui.megatools.enabled" : "gui.megatools.disabled"));
            if (btn instanceof IconToggleButton icon) {
                // Support-tool toggles are usable only while the tool has a support tool.
                boolean reachable = !isSupportToggle(i) || support;
                icon.setOn(on);
                icon.active = reachable;
                var title = Component.translatable("gui.megatools.toggle." + TOGGLE_KEYS[i])
                        .withStyle(ChatFormatting.BOLD);
                icon.setTooltip(Tooltip.create(Component.empty().append(title).append("\n")
                        .append(reachable ? desc : SUPPORT_HINT)));
                continue;
            }
            // Classic buttons for the support toggles are hidden outright without a support tool,
            // whereas icon buttons stay visible but inactive with the hint as their tooltip.
            btn.visible = !isSupportToggle(i) || support;
            // The light switch is only 18px wide, so it shows just the trimmed tick or cross
            // instead of the full caption.
            btn.setMessage(i == LIGHT_BUTTON
                    ? Component.literal((on ? ON_SYMBOL : OFF_SYMBOL).trim())
                            .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED)
                    : toggleLabel(i, on));
            btn.setTooltip(Tooltip.create(desc));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        refreshToggles();
    }

    private void commitRename() {
        var name = nameField.getValue().trim();
        // The trimmed name is compared with the last one sent, so repeated commits from blur,
        // Enter, closing and style switches send at most one packet for each change.
        if (name.equals(lastSentName)) return;
        lastSentName = name;
        ClientPacketDistributor.sendToServer(new RenameToolPayload(name));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        if (settings != null) {
            // Popup owns input: Escape closes it, other keys go to its controls.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { closeSettings(); } else { settings.keyPressed(event); }
            return true;
        }
        if (nameField.isFocused()) {
            // Enter commits the name and drops focus without closing the menu.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                commitRename();
                nameField.setFocused(false);
                return true;
            }
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) {
                boolean handled = nameField.keyPressed(event);
                // Consume everything while typing so keys never reach hotbar bindings.
                return handled || nameField.canConsumeInput();
            }
        }
        return tryQuickSwap(event) || super.keyPressed(event);
    }

    /**
     * Swap-tool key over a hovered slot: on a filled plate slot it loads that plate; on a filled
     * storage slot it closes the menu and asks the server to swap that stored tool in.
     */
    public boolean tryQuickSwap(KeyEvent event) {
        // The swap key is ignored while typing a name or while the popup is open, so the key can
        // be typed or handled there instead.
        if (settings != null || nameField.isFocused()) return false;
        if (!ModKeyMappings.SWAP_TOOL.matches(event)) return false;
        if (!ModKeyMappings.modifierMatches(ModKeyMappings.SWAP_TOOL)) return false;
        if (hoveredSlot instanceof ToolMenu.PlateSlot plateSlot && plateSlot.hasItem()) {
            // Load this plate.
            onToggle(ToolMenu.LOAD_PLATE_BUTTON + plateSlot.getContainerSlot());
            return true;
        }
        // Only a filled storage slot swaps; an empty one or any other slot returns false so the
        // key can fall through to other handlers.
        if (!(hoveredSlot instanceof ToolMenu.StorageSlot storageSlot) || !storageSlot.hasItem()) return false;
        int storageIndex = storageSlot.getContainerSlot();
        // The menu is closed before the swap request is sent, so the swapped-in tool opens with no
        // stale menu still bound to the old one.
        onClose();
        ClientPacketDistributor.sendToServer(new SwapToolPayload(storageIndex));
        return true;
    }

    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        List<Component> lines = super.getTooltipFromContainerItem(stack);
        // Lists are copied before adding a line, because the returned tooltip list may not be
        // modifiable.
        if (hoveredSlot instanceof ToolMenu.StorageSlot) {
            lines = new ArrayList<>(lines);
            lines.add(Component.translatable("gui.megatools.quick_swap_hint", ModKeyMappings.SWAP_TOOL.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.GOLD));
        } else if (hoveredSlot instanceof ToolMenu.PlateSlot plateSlot
                && plateSlot.getContainerSlot() != ToolData.getSettings(menu.getTool()).activePlate()) {
            lines = new ArrayList<>(lines);
            lines.add(Component.translatable("gui.megatools.load_plate_hint", ModKeyMappings.SWAP_TOOL.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.GOLD));
        }
        return lines;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (settings != null) {
            // Inside the popup → it handles it; outside → close it (swallow the click).
            if (settings.isInside(event.x(), event.y())) settings.mouseClicked(event, doubleClick);
            else closeSettings();
            return true;
        }
        // Clicking off the field deselects it and commits the rename.
        if (nameField.isFocused() && !nameField.isMouseOver(event.x(), event.y())) {
            commitRename();
            nameField.setFocused(false);
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (settings != null) { settings.mouseReleased(event); return true; }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (settings != null) { settings.mouseDragged(event, dx, dy); return true; }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (settings == null) return super.mouseScrolled(x, y, scrollX, scrollY);
        settings.mouseScrolled(x, y, scrollY);
        return true; // modal: swallow scroll so the menu behind doesn't scroll
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // While the popup is open every typed character is swallowed, so nothing reaches the name
        // field behind it.
        return settings != null || super.charTyped(event);
    }

    @Override
    public void removed() {
        // The rename is committed on every way the screen can close, including Escape and swaps.
        commitRename();
        // Drop the popup so it doesn't outlive the screen.
        settings = null;
        super.removed();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (settings != null) {
            // Render the menu as a backdrop (no hover/tooltips from behind), then the popup modal on top.
            super.extractRenderState(graphics, -1, -1, partialTick);
            // The popup goes into a new stratum so it draws above everything the screen drew,
            // including item icons.
            graphics.nextStratum();
            settings.extract(graphics, font, this.width, this.height, mouseX, mouseY, partialTick);
            return;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        if (hoveredSlot instanceof ToolMenu.LightSlot ls && !ls.hasItem()) {
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.megatools.light_slot"), mouseX, mouseY);
        } else if (hoveredSlot instanceof ToolMenu.SupportSlot ss && !ss.hasItem()) {
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.megatools.support_slot"), mouseX, mouseY);
        } else if (hoveredSlot instanceof ToolMenu.PlateSlot ps && !ps.hasItem()) {
            // Plate 0 is the primary plate; the secondary plate's tooltip names the key that
            // switches plates.
            boolean primary = ps.getContainerSlot() == 0;
            graphics.setTooltipForNextFrame(font, primary
                            ? Component.translatable("gui.megatools.plate.primary")
                            : Component.translatable("gui.megatools.plate.secondary", ModKeyMappings.SWITCH_PLATE.getTranslatedKeyMessage()),
                    mouseX, mouseY);
        } else if (!nameField.isFocused() && nameField.isMouseOver(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.megatools.rename_hint"), mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        final int x = leftPos, y = topPos;
        final GuiLayout layout = menu.getLayout();

        // The panel: edge-tiled from the vanilla generic_54 texture at any size, then a top
        // accent stripe in the tier's color.
        drawPanel(graphics, x, y, imageWidth, imageHeight);
        graphics.fill(x + 6, y + 4, x + imageWidth - 6, y + 16, menu.getTier().accentColor());

        // Slot recesses + ghost-item placeholders for the special slots while empty. The recess
        // draws straight from the vanilla slot sprite in the container texture (v17, 18px).
        for (Slot slot : menu.slots) {
            drawSlot(graphics, x + slot.x - 1, y + slot.y - 1);
            if (slot.hasItem()) continue;
            if (slot instanceof ToolMenu.LightSlot) {
                drawGhostItem(graphics, lightPlaceholder, x + slot.x, y + slot.y);
            } else if (slot instanceof ToolMenu.PlateSlot) {
                drawGhostItem(graphics, platePlaceholder, x + slot.x, y + slot.y);
            } else if (slot instanceof ToolMenu.SupportSlot) {
                drawGhostItem(graphics, supportPlaceholder, x + slot.x, y + slot.y);
            }
        }

        // Active enchant plate highlight — a gold frame around its slot.
        if (menu.getTier().hasEnchantPlates()) {
            int active = ToolData.getSettings(menu.getTool()).activePlate();
            int plateX = active == 0 ? layout.plate0X() : layout.plate1X();
            int plateY = active == 0 ? layout.plate0Y() : layout.plate1Y();
            // 20x20 outline drawn 2px outside the 16px item, which frames the 18px slot recess by
            // one more pixel on each side.
            graphics.outline(x + plateX - 2, y + plateY - 2, 20, 20, 0xFFE8B923);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        final GuiLayout layout = this.menu.getLayout();
        if (this.menu.getTier().supportTools() && !lastSupport && !layout.icons()) {
            // Classic only: hint in the row the hidden support toggles would use.
            int hintY = GuiLayout.TOP + GuiLayout.SUPPORT_ROW * GuiLayout.ROW;
            graphics.text(font, SUPPORT_HINT, layout.toggleX() + (layout.gridW() - font.width(SUPPORT_HINT)) / 2,
                    hintY + 4, HINT_COLOR, false);
        }
        if (layout.storageRows() > 0) {
            // Storage label, shortened with "..." when it would run into the "Swap rules" button.
            var caption = Component.translatable("gui.megatools.tool_storage").getString();
            if (font.width(caption) > storageLabelRoom) {
                // The cut leaves room for the "..." suffix; the Math.max keeps the width from
                // going negative when the room is smaller than the ellipsis.
                caption = font.plainSubstrByWidth(caption, Math.max(0, storageLabelRoom - font.width("..."))) + "...";
            }
            graphics.text(font, caption, layout.storageLabelX(), layout.storageLabelY(), LABEL_COLOR, false);
        }
        // The "Inventory" title above the player's inventory.
        graphics.text(font, this.playerInventoryTitle, layout.invLabelX(), layout.invLabelY(), LABEL_COLOR, false);
    }

    // ---------- Vanilla container-texture chrome ----------
    // Panel edges and slot recesses are drawn from the vanilla generic_54 container texture, which
    // matches the 9-slot-wide layout.

    private static final Identifier CONTAINER_TEXTURE =
            Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int TEX_W = 176, TEX_H = 222; // size of the panel area in the texture

    // generic_54 panel pieces:
    private static final int EDGE = 7;            // corner size / edge thickness
    private static final int PLAIN_U = 7, PLAIN_V = 7, PLAIN_W = 162, PLAIN_H = 10; // plain band
    private static final int SLOT_U = 7, SLOT_V = 17;  // 18px vanilla slot sprite (fixed)

    /** Edge-tile the vanilla panel onto a {@code w x h} rect — same pieces, any size. */
    static void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        final int right = x + w - EDGE, bottom = y + h - EDGE;
        // Body and side edges, tiled band by band:
        for (int ty = y + EDGE; ty < bottom; ty += PLAIN_H) {
            // The last band is clipped so the tiling stops exactly at the bottom edge when the
            // height is not a multiple of 10.
            int tileH = Math.min(PLAIN_H, bottom - ty);
            for (int tx = x + EDGE; tx < right; tx += PLAIN_W) {
                g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, tx, ty, PLAIN_U, PLAIN_V,
                        Math.min(PLAIN_W, right - tx), tileH, 256, 256);
            }
            // The side edges use the texture's left column and its right column at TEX_W - EDGE,
            // band by band, to match the body tiles.
            g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, x, ty, 0, PLAIN_V, EDGE, tileH, 256, 256);
            g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, right, ty, TEX_W - EDGE, PLAIN_V, EDGE, tileH, 256, 256);
        }
        for (int tx = x + EDGE; tx < right; tx += PLAIN_W) {
            int tileW = Math.min(PLAIN_W, right - tx);
            g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, tx, y, PLAIN_U, 0, tileW, EDGE, 256, 256);
            // The bottom edge is taken from the last 7 rows of the 222px panel in the texture.
            g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, tx, bottom, PLAIN_U, TEX_H - EDGE, tileW, EDGE, 256, 256);
        }
        // Corners last, so they stay crisp over the edge tiling:
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, x, y, 0, 0, EDGE, EDGE, 256, 256);
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, right, y, TEX_W - EDGE, 0, EDGE, EDGE, 256, 256);
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, x, bottom, 0, TEX_H - EDGE, EDGE, EDGE, 256, 256);
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, right, bottom, TEX_W - EDGE, TEX_H - EDGE, EDGE, EDGE, 256, 256);
    }

    /** Semi-transparent "ghost" item (placeholder): the item faded by the slot face drawn over it
     * at 63% alpha. */
    static void drawGhostItem(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        g.fakeItem(stack, x, y);
        // The slot face is blitted over the item at 63% opacity, which fades the item into a
        // placeholder.
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, x, y, 8, 18, 16, 16, 256, 256,
                ARGB.white(0.63f));
    }

    /** The 18px vanilla inventory-slot recess from generic_54. */
    static void drawSlot(GuiGraphicsExtractor g, int x, int y) {
        g.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, x, y, SLOT_U, SLOT_V, 18, 18, 256, 256);
    }

}
