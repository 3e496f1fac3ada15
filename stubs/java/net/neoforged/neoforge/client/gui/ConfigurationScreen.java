// Stand-in for NeoForge's ConfigurationScreen: one button per config file of the mod, each opening its section screen.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    /** Builds the screen for one config file. */
    @FunctionalInterface
    public interface SectionFactory {
        Screen create(ConfigurationScreen parent, ModConfig.Type type, ModConfig config, Component title);
    }

    protected final ModContainer mod;
    protected final Screen parent;
    private final SectionFactory sectionScreen;

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionFactory sectionScreen) {
        super(Component.literal(mod.getModInfo().getDisplayName()));
        this.mod = mod;
        this.parent = parent;
        this.sectionScreen = sectionScreen;
    }

    @Override
    protected void init() {
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            Component title = Component.translatable("neoforge.configuration.uitext.type." + config.getType().extension());
            addRenderableWidget(Button.builder(title, b -> minecraft.setScreen(sectionScreen.create(this, config.getType(), config, title)))
                    .bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** Lists a config file's values (each a key and its value), after the filter. */
    public static class ConfigurationSectionScreen extends Screen {
        /** One listed value: its dotted key, shown name and config value. */
        public record Element(String key, Component name, ModConfigSpec.ConfigValue<?> value) {}

        @FunctionalInterface
        public interface Filter {
            /** The element to show for the key, or null to hide it. */
            Element filterEntry(ConfigurationSectionScreen screen, String key, Element original);
        }

        protected final Screen parent;
        protected final ModConfig.Type type;
        protected final ModConfig config;
        private final Filter filter;
        public final List<Element> elements = new ArrayList<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig config, Component title, Filter filter) {
            super(title);
            this.parent = parent;
            this.type = type;
            this.config = config;
            this.filter = filter;
        }

        @Override
        protected void init() {
            elements.clear();
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                String key = String.join(".", value.getPath());
                Element element = filter.filterEntry(this, key, new Element(key, Component.literal(key), value));
                if (element != null) elements.add(element);
            }
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
        }

        @Override
        public void onClose() {
            minecraft.setScreen(parent);
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
            int y = 30;
            for (Element element : elements) {
                // Each value is drawn as read-only text from its current get(), whereas NeoForge's
                // section screen builds editing widgets for the values.
                graphics.text(font, element.name().getString() + ": " + element.value().get(), 10, y, 0xFFFFFFFF, true);
                y += font.lineHeight + 2;
            }
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
