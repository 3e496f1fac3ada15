// Stand-in for Minecraft's AlertScreen: a title, a message and one button that runs the callback.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component messageText;

    public AlertScreen(Runnable callback, Component title, Component messageText) {
        super(title);
        this.callback = callback;
        this.messageText = messageText;
    }

    public Component getMessage() { return messageText; }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> callback.run())
                .bounds(width / 2 - 100, height / 2 + 40, 200, 20).build());
    }

    @Override
    public void onClose() {
        callback.run();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, height / 2 - 40, 0xFFFFFFFF);
        // The message is one centered line, where the game wraps a long message over several
        // lines.
        graphics.centeredText(font, messageText, width / 2, height / 2 - 20, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
