// Stand-in for the host class ConfigurationScreen (not the real one): one text field per config value.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal("Настройки: " + container.getModId()));
        this.container = container;
        this.parent = parent;
    }

    /**
     * Client configs first, then the others, each value in definition order, labelled
     * "file dotted.path". A valid typed value is set (and saved) at once; an invalid one is ignored.
     */
    @Override
    protected void init() {
        List<ModConfig> configs = new ArrayList<>(container.getConfigs());
        configs.sort(Comparator.comparing(c -> c.getType() != ModConfig.Type.CLIENT));
        int y = 24;
        for (ModConfig config : configs) {
            for (ModConfigSpec.ConfigValue<?> v : config.getSpec().getValues()) {
                EditBox box = new EditBox(font, width / 2, y, width / 2 - 8, 16,
                        Component.literal(config.getFileName() + " " + String.join(".", v.getPath())));
                box.setMaxLength(256);
                box.setValue(v.getAsString());
                box.setResponder(v::setFromString);
                addRenderableWidget(box);
                y += 20;
            }
        }
    }

    /** The title, then each field's label before its value. */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, 8, 8, -1, false);
        for (AbstractWidget w : renderables) {
            g.drawString(font, w.getMessage(), 8, w.getY() + 4, -1, false);
            w.render(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
