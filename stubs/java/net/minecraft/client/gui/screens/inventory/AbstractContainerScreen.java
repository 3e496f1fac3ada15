// Stand-in for Minecraft's AbstractContainerScreen: a menu's screen that draws its slots and sends slot clicks through the game mode.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        containerTick();
    }

    protected void containerTick() {}

    /** The slot under the mouse (its 16 px item area plus a 1 px border), or null. */
    protected Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos;
            double y = mouseY - topPos;
            if (x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) return slot;
        }
        return null;
    }

    /** Widgets, then the slots' items, the labels and the carried item; the hovered stack's tooltip last. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            graphics.item(stack, slot.x, slot.y);
            graphics.itemDecorations(font, stack, slot.x, slot.y);
        }
        extractLabels(graphics, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        graphics.item(carried, mouseX - leftPos - 8, mouseY - topPos - 8);
        graphics.pose().popMatrix();
        if (carried.isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.setComponentTooltipForNextFrame(font, getTooltipFromContainerItem(hoveredSlot.getItem()), mouseX, mouseY);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        // Gives only the hover name as the tooltip, whereas Minecraft's screen builds the item's
        // full tooltip lines.
        return List.of(stack.getHoverName());
    }

    /** Widgets first; then a slot click (shift: quick move); a click outside the panel drops the carried stack. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        // The double-click flag only reaches the widgets; Minecraft's screen also turns a double
        // click on a slot into a pick-up-all action.
        Slot slot = getHoveredSlot(event.x(), event.y());
        ContainerInput input = event.hasShiftDown() || minecraft.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        if (slot != null) {
            slotClicked(slot, menu.slots.indexOf(slot), event.button(), input);
            return true;
        }
        boolean outside = event.x() < leftPos || event.y() < topPos || event.x() >= leftPos + imageWidth || event.y() >= topPos + imageHeight;
        if (outside && !menu.getCarried().isEmpty()) {
            slotClicked(null, -999, event.button(), ContainerInput.PICKUP);
            return true;
        }
        return false;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput type) {
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
        }
    }

    /** Escape or the inventory key closes the menu. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // A number key over a slot swaps it with that hotbar slot.
        if (hoveredSlot != null && event.key() >= GLFW.GLFW_KEY_1 && event.key() <= GLFW.GLFW_KEY_9) {
            // The swap is keyed on the fixed digit keys 1 to 9, whereas Minecraft checks the
            // player's configurable hotbar key bindings.
            slotClicked(hoveredSlot, hoveredSlot.index, event.key() - GLFW.GLFW_KEY_1, ContainerInput.SWAP);
            return true;
        }
        if (!minecraft.options.keyInventory.matches(event)) return false;
        onClose();
        return true;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }
}
