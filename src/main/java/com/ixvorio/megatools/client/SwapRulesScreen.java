package com.ixvorio.megatools.client;

import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.component.SwapRules;
import com.ixvorio.megatools.menu.SwapRulesMenu;
import com.ixvorio.megatools.menu.ToolMenu;
import com.ixvorio.megatools.network.ApplyDefaultRulesPayload;
import com.ixvorio.megatools.network.OpenToolGuiPayload;
import com.ixvorio.megatools.network.SetSwapRulesPayload;
import com.ixvorio.megatools.tool.ToolData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** The swap-rules page: a whitelist and a blacklist of filters for each tool. */
public class SwapRulesScreen extends AbstractContainerScreen<SwapRulesMenu> {
	private static final int LABEL_COLOR = 0xFF404040;
	private static final int HINT_COLOR = 0xFF707070;
	private static final int GOLD = 0xFFE8B923;
	private static final int MOD_BLUE = 0xFF2F7BE0;
	private static final int TAG_PURPLE = 0xFFA24BD6;
	/** Tag lines shown at once; the filter's own tag is centred, with a <code>...</code> when cut off. */
	private static final int TAG_LINES = 9;
	private static final int HOVER = 0x80FFFFFF;
	/** The tint over the filter slots while something is dragged onto them. */
	private static final int DROP_TARGET = 0x8822BB33;
	/** A faint red wash over the filter slots while the blacklist is shown. */
	private static final int BLACKLIST_TINT = 0x50FF2020;
	private static final int STATUS_TICKS = 40;

	/** What the copy button last took; kept across screens until the next copy. */
	private static Clipboard clipboard;

	/**
	 * @param rules           all the rules of the tool copied from
	 * @param appliedDefaults the default rules that tool had applied
	 */
	private record Clipboard(SwapRules rules, SwapRules appliedDefaults) {
	}

	/**
	 * One slot of the tools row.
	 *
	 * @param stored <code>true</code> when the tool is in the tool's storage; <code>false</code> when
	 *               it is only named by the rules.
	 */
	private record Entry(Identifier id, ItemStack icon, boolean stored) {}

	private final List<Entry> entries = new ArrayList<>();
	private final Map<Identifier, ItemStack> icons = new HashMap<>();
	/** The item's block tags, sorted, cached: the tooltip asks about the hovered one every frame. */
	private final Map<Identifier, List<Identifier>> blockTags = new HashMap<>();

	private Identifier selectedTool;
	private boolean blacklist;
	private SwapRules rules = SwapRules.EMPTY;
	/** What the server synced back, to tell our own edits (echoed) from new data (to adopt). */
	private SwapRules lastSynced;
	/** What the shown rule list was computed from, so it is recomputed only when that changes. */
	private SwapRules cachedRules;
	private Identifier cachedTool;
	private boolean cachedBlacklist;
	private List<SwapRules.Rule> selectedRules = List.of();
	/** Rule counts per tool for the shown list, for the selector badges; cleared when the rules or list change. */
	private final Map<Identifier, Integer> filterCounts = new HashMap<>();

	private Button pasteButton;
	private Button listButton;
	private Component status;
	private int statusTicks;

	public SwapRulesScreen(SwapRulesMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title, SwapRulesMenu.WIDTH, menu.height());
	}

	@Override
	protected void init() {
		super.init();

		addRenderableWidget(Button.builder(Component.literal("<"), button ->
						ClientPacketDistributor.sendToServer(OpenToolGuiPayload.INSTANCE))
				.bounds(this.leftPos + 7, this.topPos + 4, 12, 12)
				.tooltip(Tooltip.create(Component.translatable("gui.megatools.swap_rules.back")))
				.build());

		Component pasteLabel = Component.translatable("gui.megatools.swap_rules.paste");
		int pasteWidth = this.font.width(pasteLabel) + 8;
		// The paste button hugs the right edge; copy is placed to its left.
		int pasteX = this.leftPos + this.imageWidth - 7 - pasteWidth;
		this.pasteButton = addRenderableWidget(Button.builder(pasteLabel, button -> paste())
				.bounds(pasteX, this.topPos + 4, pasteWidth, 12)
				.build());

		Component copyLabel = Component.translatable("gui.megatools.swap_rules.copy");
		int copyWidth = this.font.width(copyLabel) + 8;
		addRenderableWidget(Button.builder(copyLabel, button -> copy())
				.bounds(pasteX - 2 - copyWidth, this.topPos + 4, copyWidth, 12)
				.tooltip(Tooltip.create(Component.translatable("gui.megatools.swap_rules.copy.desc")))
				.build());

		// Wide enough for either label, so the button keeps its size when toggled.
		int buttonWidth = Math.max(
				this.font.width(Component.translatable("gui.megatools.swap_rules.whitelist")),
				this.font.width(Component.translatable("gui.megatools.swap_rules.blacklist")))
				+ 8;
		// Right edge of the 9-column grid: 8 in, one back for the frame, 9 x 18 = 162 wide.
		int right = this.leftPos + 8 - 1 + 162;
		this.listButton = addRenderableWidget(Button.builder(Component.empty(), button -> toggleList())
				.bounds(right - buttonWidth, this.topPos + menu.filterLabelY() - 2, buttonWidth, 12)
				.build());

		Component saveLabel = Component.translatable("gui.megatools.swap_rules.save");
		int saveWidth = this.font.width(saveLabel) + 8;
		addRenderableWidget(Button.builder(saveLabel, button -> saveFile())
				.bounds(right - saveWidth, this.topPos + menu.invLabelY() - 2, saveWidth, 12)
				.tooltip(Tooltip.create(Component.translatable("gui.megatools.swap_rules.save.desc",
						"megatools-saved-rules.json", "megatools-default-rules.json")))
				.build());

		refreshPasteButton();
		refreshListButton();
		// The buttons must exist before refresh, which sets the list toggle's visibility.
		refresh();
	}

	/** Writes the page's rules to the saved-rules file and tells the player where. */
	private void saveFile() {
		try {
			Path file = DefaultSwapRules.save(this.rules);
			showStatus("gui.megatools.swap_rules.saved");
			// The file name, clickable to open the file.
			Component name = Component.literal(file.getFileName().toString()).withStyle(style -> style
					.withUnderlined(true)
					.withColor(ChatFormatting.GREEN)
					.withClickEvent(new ClickEvent.OpenFile(file.toAbsolutePath())));
			this.minecraft.player.sendSystemMessage(
					Component.translatable("message.megatools.rules_saved", this.rules.rules().size(),
							name, "megatools-default-rules.json"));
		} catch (Exception e) {
			MegaTools.LOGGER.error("Could not save the custom rules to {}", "megatools-saved-rules.json", e);
			showStatus("gui.megatools.swap_rules.save_failed");
		}
	}

	/** Switches the page between the whitelist and the blacklist. */
	private void toggleList() {
		// The rule list and badges follow on the next frame, as the cache sees the change.
		blacklist = !blacklist;
		refreshListButton();
	}

	/** Retitles and tooltips the list toggle: the button shows the <b>current</b> mode. */
	private void refreshListButton() {
		this.listButton.setMessage(blacklist
				? Component.translatable("gui.megatools.swap_rules.blacklist").withStyle(ChatFormatting.RED)
				: Component.translatable("gui.megatools.swap_rules.whitelist"));
		this.listButton.setTooltip(Tooltip.create(Component.translatable(blacklist
				? "gui.megatools.swap_rules.blacklist.desc" : "gui.megatools.swap_rules.whitelist.desc")));
	}

	/** Paste is enabled only once something has been copied. */
	private void refreshPasteButton() {
		this.pasteButton.active = clipboard != null;
		this.pasteButton.setTooltip(Tooltip.create(Component.translatable(
				clipboard != null ? "gui.megatools.swap_rules.paste.desc" : "gui.megatools.swap_rules.paste.empty")));
	}

	/** Remembers all the tool's rules and its applied defaults, to paste onto this or another tool. */
	private void copy() {
		clipboard = new Clipboard(this.rules,
				ToolData.getAppliedDefaults(this.menu.getTool()));
		refreshPasteButton();
		showStatus("gui.megatools.swap_rules.copied");
	}

	/** Replaces the rules with the copied ones, and applies the defaults the copied tool had applied. */
	private void paste() {
		if (clipboard == null) return;
		// Sets the rules first; the applied defaults then go out as a separate request.
		apply(clipboard.rules());
		if (!clipboard.appliedDefaults().isEmpty()) {
			ClientPacketDistributor.sendToServer(
					new ApplyDefaultRulesPayload(clipboard.appliedDefaults(), SwapRules.EMPTY));
		}
		showStatus("gui.megatools.swap_rules.pasted");
	}

	private void showStatus(String key) {
		this.status = Component.translatable(key);
		this.statusTicks = STATUS_TICKS;
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		// Stops at 0, and the title shows again.
		if (statusTicks > 0) statusTicks--;
		refresh();
	}

	/** Rebuilds the tools row from storage plus rules; our own edits echo back and change nothing. */
	private void refresh() {
		ItemStack tool = this.menu.getTool();
		SwapRules stored = ToolData.getSwapRules(tool);
		// Compares with what was last adopted, not with the page's rules, so an edit still in
		// flight is not overwritten by the unchanged stored copy. Only a stored value that differs
		// from the previous one replaces the page's rules.
		if (!stored.equals(this.lastSynced)) {
			this.lastSynced = stored;
			this.rules = stored;
		}
		// Rebuilt every tick, since the tool's storage and rules may change on the server at any
		// time.
		this.entries.clear();
		// Stored tools first, then the tools only the rules name.
		Set<Identifier> seen = new HashSet<>();
		ItemContainerContents contents = tool.getOrDefault(ModDataComponents.TOOL_STORAGE.get(),
				ItemContainerContents.EMPTY);
		for (ItemStack stack : contents.nonEmptyItemCopyStream().toList()) {
			Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
			// A tool stored twice shows once; the first copy's stack is the icon.
			if (seen.add(id)) entries.add(new Entry(id, stack, true));
		}
		for (Identifier id : rules.tools()) {
			if (seen.add(id)) entries.add(new Entry(id, icon(id), false));
		}
		// Cut down to what the selector row holds.
		while (entries.size() > menu.selectorCells()) entries.removeLast();
		// The selected tool may have dropped out of the row.
		if (selectedEntry() == null) selectedTool = entries.isEmpty() ? null : entries.getFirst().id();
		this.listButton.visible = selectedTool != null;
	}

	private Entry selectedEntry() {
		if (selectedTool == null) return null;
		for (Entry entry : entries) if (entry.id().equals(selectedTool)) return entry;
		return null;
	}

	/** Sends an edit to the server; the echo then changes nothing, since it comes back equal. */
	private void apply(SwapRules changed) {
		// An unchanged result sends nothing and plays no click, so clicks that change nothing stay
		// silent.
		if (changed.equals(rules)) return;
		rules = changed;
		ClientPacketDistributor.sendToServer(new SetSwapRulesPayload(changed));
		playClick();
	}

	private void playClick() {
		minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
	}

	private ItemStack icon(Identifier id) {
		// Icons are cached per id for the screen's life, since each frame asks for them.
		return icons.computeIfAbsent(id, key -> {
			Item item = BuiltInRegistries.ITEM.getValue(key);
			// An id with no registered item comes back as air, shown as a barrier instead of an
			// empty slot.
			return new ItemStack(item == Items.AIR ? Items.BARRIER : item);
		});
	}

	/** The item's block tags sorted, so picking one steps through them in a stable order. */
	private List<Identifier> blockTags(Identifier itemId) {
		return blockTags.computeIfAbsent(itemId, key -> {
			Block block = Block.byItem(BuiltInRegistries.ITEM.getValue(key));
			// Items with no block have no block tags, so TAG mode has nothing to pick from.
			if (block == Blocks.AIR) return List.of();
			return block.builtInRegistryHolder().tags()
					.map(TagKey::location)
					.sorted()
					.toList();
		});
	}

	/** Recomputes the selected tool's rule list only when what shows it has changed (this is per frame). */
	private void updateCache() {
		// Rules are compared by identity, not equals: every edit and every adopted sync assigns a
		// new object, so a changed reference is what marks the cache stale.
		boolean same = rules == cachedRules && blacklist == cachedBlacklist;
		if (same && Objects.equals(selectedTool, cachedTool)) return;
		// The badges depend on the rules and the shown list, not on the selected tool.
		if (!same) filterCounts.clear();
		cachedRules = rules;
		cachedBlacklist = blacklist;
		cachedTool = selectedTool;
		// With no tool selected the list is empty, so the filter grid draws blank.
		selectedRules = selectedTool == null ? List.of() : shownRules();
	}

	private List<SwapRules.Rule> shownRules() {
		return rules.forTool(selectedTool, blacklist);
	}

	/** How many filters the shown list holds for the tool, cached. */
	private int filterCount(Identifier tool) {
		// Counts for the list currently shown only; the hover tooltip counts both lists itself.
		return filterCounts.computeIfAbsent(tool, id -> rules.forTool(id, blacklist).size());
	}

	/** Whether the id names a registered item. */
	private static boolean exists(Identifier id) {
		return BuiltInRegistries.ITEM.containsKey(id);
	}

	private Component itemName(Identifier id) {
		return exists(id) ? icon(id).getHoverName() : Component.literal(id.toString());
	}

	private static String modName(String namespace) {
		return ModList.get().getModContainerById(namespace)
				.map(mod -> mod.getModInfo().getDisplayName()).orElse(namespace);
	}

	// --- drag and drop: items dropped onto the filter slots become filters ------

	/** The filter slots as drop targets; none while no tool is selected. */
	public List<Rect2i> getFilterAreas() {
		List<Rect2i> areas = new ArrayList<>();
		// An empty list means no drop target, so nothing can be dropped with no tool selected.
		if (selectedTool == null) return areas;
		for (int i = 0; i < SwapRulesMenu.FILTER_SLOTS; i++) {
			areas.add(new Rect2i(filterX(i), filterY(i), 16, 16));
		}
		return areas;
	}

	/** Puts the item as a filter at the given slot of the selected tool's shown list. */
	public void setFilter(int index, ItemStack stack) {
		if (selectedTool == null || stack.isEmpty()) return;
		apply(rules.withTarget(selectedTool, blacklist, index, BuiltInRegistries.ITEM.getKey(stack.getItem())));
	}

	/** Adds the item as a filter after the last slot, for a shift-click. */
	public void addFilter(ItemStack stack) {
		// Index 18 is one past the last slot of the 2-row grid, asking for an append.
		setFilter(SwapRulesMenu.FILTER_SLOTS, stack);
	}

	/** Tints every filter slot a drop would fill. */
	public void renderDropTargets(GuiGraphicsExtractor graphics) {
		for (Rect2i area : getFilterAreas()) {
			graphics.fill(area.getX(), area.getY(), area.getX() + area.getWidth(),
					area.getY() + area.getHeight(), DROP_TARGET);
		}
	}

	// --- geometry and hit testing (absolute coordinates) -------------------------

	private int filterX(int slot) {
		return this.leftPos + SwapRulesMenu.LEFT + slot % SwapRulesMenu.COLUMNS * 18;
	}

	private int filterY(int slot) {
		return this.topPos + menu.filterY() + slot / SwapRulesMenu.COLUMNS * 18;
	}

	private int selectorX(int slot) {
		return this.leftPos + SwapRulesMenu.LEFT + slot % SwapRulesMenu.COLUMNS * 18;
	}

	private int selectorY(int slot) {
		return this.topPos + SwapRulesMenu.SELECTOR_Y + slot / SwapRulesMenu.COLUMNS * 18;
	}

	/** The slot cell under the cursor in a 9-wide grid <code>cells</code> long, else -1. */
	private int cellAt(double mouseX, double mouseY, int gridY, int cells) {
		// Origin is one pixel up and left of the first item, matching the drawn slot frame.
		double x = mouseX - (this.leftPos + SwapRulesMenu.LEFT - 1);
		double y = mouseY - (this.topPos + gridY - 1);
		// Only the left, top and right edges are tested here; the bottom is bounded by the cell
		// count below, so a partly filled last row answers -1 beyond its last cell.
		if (x < 0 || y < 0 || x >= 162) return -1;
		// Row times 9 plus column: a cursor 40 right and 20 down from the grid's corner is row 1,
		// column 2, so cell 11. Each cell is 18 wide, one pixel left and up of the 16-pixel item
		// so the slot border counts.
		int cell = (int) (y / 18) * SwapRulesMenu.COLUMNS + (int) (x / 18);
		return cell < cells ? cell : -1;
	}

	private int selectorAt(double mouseX, double mouseY) {
		return cellAt(mouseX, mouseY, SwapRulesMenu.SELECTOR_Y, entries.size());
	}

	private int filterAt(double mouseX, double mouseY) {
		return cellAt(mouseX, mouseY, menu.filterY(), SwapRulesMenu.FILTER_SLOTS);
	}

	// --- mouse -------------------------------------------------------------------

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double mouseX = event.x();
		double mouseY = event.y();
		int button = event.button();
		int entry = selectorAt(mouseX, mouseY);
		if (entry >= 0) {
			// A click on any tool entry selects it, whether stored or only named by the rules.
			selectedTool = entries.get(entry).id();
			playClick();
			return true;
		}
		int filter = filterAt(mouseX, mouseY);
		if (filter >= 0) {
			// Clicks on the filter grid are always consumed; only left and right do anything.
			if (selectedTool == null || (button != 0 && button != 1)) return true;
			ItemStack carried = this.menu.getCarried();
			List<SwapRules.Rule> mine = shownRules();
			// A held item goes into the clicked slot; otherwise left-click cycles the mode, right-click removes.
			if (!carried.isEmpty()) {
				setFilter(filter, carried);
			} else if (filter < mine.size()) {
				apply(button == 0
						? rules.cycleMode(selectedTool, blacklist, filter, blockTags(mine.get(filter).target()))
						: rules.without(selectedTool, blacklist, filter));
			}
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		int filter = filterAt(mouseX, mouseY);
		if (filter >= 0 && selectedTool != null && scrollY != 0) {
			List<SwapRules.Rule> mine = shownRules();
			// Scrolling only steps tags on a TAG filter; elsewhere it passes on to the parent.
			if (filter < mine.size() && mine.get(filter).mode() == SwapRules.Mode.TAG) {
				SwapRules.Rule rule = mine.get(filter);
				List<Identifier> tags = blockTags(rule.target());
				if (!tags.isEmpty()) {
					int current = tags.indexOf(rule.tag().orElse(null));
					// A tag not in the item's list (or none set) restarts at the first tag.
					// Otherwise scrolling up steps back and down steps forward, wrapping: with 5
					// tags, up from index 0 gives floorMod(-1, 5) = 4.
					int next = current < 0 ? 0 : Math.floorMod(current + (scrollY > 0 ? -1 : 1), tags.size());
					apply(rules.withTag(selectedTool, blacklist, filter, tags.get(next)));
				}
				// Consumed even with no tags, so the scroll never falls through to other handling.
				return true;
			}
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	protected void slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput type) {
		// Shift-click adds the item as a filter instead of moving it; locked slots are skipped.
		if (type == ContainerInput.QUICK_MOVE) {
			// Locked slots are left alone; the item itself is never moved.
			if (slot != null && slot.hasItem() && !(slot instanceof ToolMenu.LockedSlot)) {
				addFilter(slot.getItem());
			}
			// Quick-move is always consumed here and never reaches the menu.
			return;
		}
		super.slotClicked(slot, slotId, mouseButton, type);
	}

	// --- rendering ---------------------------------------------------------------

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// No tooltips while an item is carried.
		if (!this.menu.getCarried().isEmpty()) return;
		// Called here as well as in the background, so tooltips never read a stale list.
		updateCache();
		List<Component> lines = new ArrayList<>();
		int entry = selectorAt(mouseX, mouseY);
		int filter = filterAt(mouseX, mouseY);
		if (entry >= 0) {
			entryTooltip(entries.get(entry), lines);
		} else if (filter >= 0 && selectedTool != null) {
			filterTooltip(filter, lines);
		}
		if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
	}

	private void entryTooltip(Entry entry, List<Component> lines) {
		// A stored tool uses its own stack's name; one only named by the rules uses its id.
		lines.add(entry.stored() ? entry.icon().getHoverName() : itemName(entry.id()));
		if (!entry.stored()) {
			lines.add(Component.translatable("gui.megatools.swap_rules.not_stored").withStyle(ChatFormatting.RED));
		}
		lines.add(Component.translatable("gui.megatools.swap_rules.filter_count",
				rules.forTool(entry.id(), false).size()).withStyle(ChatFormatting.GRAY));
		lines.add(Component.translatable("gui.megatools.swap_rules.blacklist_count",
				rules.forTool(entry.id(), true).size()).withStyle(ChatFormatting.GRAY));
	}

	private void filterTooltip(int slot, List<Component> lines) {
		List<SwapRules.Rule> mine = selectedRules;
		// Slots past the list's end show how to fill them.
		if (slot >= mine.size()) {
			lines.add(Component.translatable("gui.megatools.swap_rules.empty_slot"));
			lines.add(Component.translatable("gui.megatools.swap_rules.empty_slot.shift").withStyle(ChatFormatting.GRAY));
			return;
		}
		SwapRules.Rule rule = mine.get(slot);
		List<Identifier> tags = blockTags(rule.target());
		lines.add(itemName(rule.target()));
		if (rule.blacklist()) {
			lines.add(Component.translatable("gui.megatools.swap_rules.blacklisted").withStyle(ChatFormatting.RED));
		}
		switch (rule.mode()) {
			case ITEM -> {
				lines.add(Component.translatable("gui.megatools.swap_rules.mode.item").withStyle(ChatFormatting.GREEN));
				if (Block.byItem(icon(rule.target()).getItem()) == Blocks.AIR) {
					lines.add(Component.translatable("gui.megatools.swap_rules.not_a_block")
							.withStyle(ChatFormatting.YELLOW));
				}
				lines.add(Component.translatable(tags.isEmpty()
						? "gui.megatools.swap_rules.hint.to_mod" : "gui.megatools.swap_rules.hint.to_tag")
						.withStyle(ChatFormatting.GRAY));
			}
			case TAG -> {
				// A TAG rule is expected to carry its tag; without one this throws.
				Identifier tag = rule.tag().orElseThrow();
				lines.add(Component.translatable("gui.megatools.swap_rules.mode.tag", "#" + tag)
						.withStyle(ChatFormatting.LIGHT_PURPLE));
				// indexOf gives -1 when the tag is not among the item's tags; the list then marks
				// none.
				tagList(tags, tags.indexOf(tag), lines);
				lines.add(Component.translatable("gui.megatools.swap_rules.hint.to_mod")
						.withStyle(ChatFormatting.GRAY));
			}
			case MOD -> {
				lines.add(Component.translatable("gui.megatools.swap_rules.mode.mod",
						modName(rule.target().getNamespace())).withStyle(ChatFormatting.AQUA));
				lines.add(Component.translatable("gui.megatools.swap_rules.hint.to_item")
						.withStyle(ChatFormatting.GRAY));
			}
		}
		lines.add(Component.translatable("gui.megatools.swap_rules.hint.remove").withStyle(ChatFormatting.GRAY));
	}

	/** The item's tags around the chosen one, so the list's possibilities show before scrolling reaches them. */
	private static void tagList(List<Identifier> tags, int chosen, List<Component> lines) {
		// A single tag gives nothing to scroll through, so no list shows.
		if (tags.size() < 2) return;
		lines.add(Component.translatable("gui.megatools.swap_rules.hint.scroll",
				Math.max(chosen, 0) + 1, tags.size()).withStyle(ChatFormatting.GRAY));
		// Up to TAG_LINES lines centred on the chosen tag, kept within the list's ends.
		int start = Math.max(0, Math.min(chosen - TAG_LINES / 2, tags.size() - TAG_LINES));
		int end = Math.min(tags.size(), start + TAG_LINES);
		if (start > 0) lines.add(Component.literal("  ...").withStyle(ChatFormatting.DARK_GRAY));
		for (int i = start; i < end; i++) {
			lines.add(Component.literal((i == chosen ? "> #" : "  #") + tags.get(i))
					.withStyle(i == chosen ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY));
		}
		if (end < tags.size()) lines.add(Component.literal("  ...").withStyle(ChatFormatting.DARK_GRAY));
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		int x = this.leftPos;
		int y = this.topPos;
		updateCache();
		ToolScreen.drawPanel(graphics, x, y, this.imageWidth, this.imageHeight);
		graphics.fill(x + 6, y + 4, x + this.imageWidth - 6, y + 16, menu.getTier().accentColor());

		// Tools: stored ones as items, rule-only ones as ghosts, badged with their filter count.
		int hoveredEntry = selectorAt(mouseX, mouseY);
		// Draws every cell the row can hold, empty or not, so the grid keeps its size.
		for (int i = 0; i < menu.selectorCells(); i++) {
			int cx = selectorX(i);
			int cy = selectorY(i);
			ToolScreen.drawSlot(graphics, cx - 1, cy - 1);
			if (i < entries.size()) {
				Entry entry = entries.get(i);
				if (entry.stored()) {
					graphics.item(entry.icon(), cx, cy);
				} else {
					ToolScreen.drawGhostItem(graphics, entry.icon(), cx, cy);
				}
				int filters = filterCount(entry.id());
				// The badge counts the list shown now, whitelist or blacklist.
				if (filters > 0) graphics.itemDecorations(this.font, entry.icon(), cx, cy, String.valueOf(filters));
				if (i == hoveredEntry) graphics.fill(cx, cy, cx + 16, cy + 16, HOVER);
			}
		}
		// The selected tool's gold frame, drawn after all cells so no neighbour covers it.
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).id().equals(selectedTool)) {
				graphics.outline(selectorX(i) - 2, selectorY(i) - 2, 20, 20, GOLD);
			}
		}

		// Filters.
		List<SwapRules.Rule> mine = selectedRules;
		// With no tool selected no filter slot shows hover.
		int hoveredFilter = selectedTool == null ? -1 : filterAt(mouseX, mouseY);
		for (int i = 0; i < SwapRulesMenu.FILTER_SLOTS; i++) {
			int fx = filterX(i);
			int fy = filterY(i);
			ToolScreen.drawSlot(graphics, fx - 1, fy - 1);
			// The red wash goes under the item so filters stay readable in the blacklist.
			if (blacklist) graphics.fill(fx, fy, fx + 16, fy + 16, BLACKLIST_TINT);
			if (i < mine.size()) {
				SwapRules.Rule rule = mine.get(i);
				ItemStack icon = icon(rule.target());
				graphics.item(icon, fx, fy);
				if (rule.mode() != SwapRules.Mode.ITEM) {
					boolean tag = rule.mode() == SwapRules.Mode.TAG;
					graphics.outline(fx - 1, fy - 1, 18, 18, tag ? TAG_PURPLE : MOD_BLUE);
					graphics.itemDecorations(this.font, icon, fx, fy, tag ? "#" : "@");
				}
			}
			if (i == hoveredFilter) graphics.fill(fx, fy, fx + 16, fy + 16, HOVER);
		}

		for (Slot slot : this.menu.slots) {
			ToolScreen.drawSlot(graphics, x + slot.x - 1, y + slot.y - 1);
		}
	}

	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// The status replaces the title only while its countdown lasts.
		graphics.text(this.font, statusTicks > 0 ? status : this.title, 23, 6, 0xFFFFFFFF, true);
		graphics.text(this.font, Component.translatable("gui.megatools.swap_rules.tools"),
				8, SwapRulesMenu.SELECTOR_LABEL_Y, LABEL_COLOR, false);
		Entry selected = selectedEntry();
		if (selected == null) {
			graphics.text(this.font, Component.translatable("gui.megatools.swap_rules.no_tools"),
					8, menu.filterLabelY(), HINT_COLOR, false);
		} else {
			// Cut short before the list button's gutter, instead of tumbling under it.
			Component name = selected.stored() ? selected.icon().getHoverName() : itemName(selected.id());
			String text = Component.translatable(blacklist ? "gui.megatools.swap_rules.blacklist_for"
					: "gui.megatools.swap_rules.filters_for", name).getString();
			// Space from the label's start to four pixels before the list button.
			int gutter = this.listButton.getX() - this.leftPos - 8 - 4;
			if (this.font.width(text) > gutter) {
				// Room is kept for the ellipsis, so the cut text plus "..." still fits.
				text = this.font.plainSubstrByWidth(text, gutter - this.font.width("...")) + "...";
			}
			graphics.text(this.font, text, 8, menu.filterLabelY(), LABEL_COLOR, false);
		}
		graphics.text(this.font, this.playerInventoryTitle, 8, menu.invLabelY(), LABEL_COLOR, false);
	}
}
