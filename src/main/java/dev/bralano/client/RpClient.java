/*
 * Serves as the client entry point. It registers the client config file and NeoForge's generated
 * config screen. It adds a rebindable key that sends the card command and wires the chat bar's
 * render, click and logout handlers onto the game event bus. On login it can post a chat hint
 * naming the key currently bound to the card.
 */
package dev.bralano.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.bralano.ClientConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/** Client entrypoint. */
@Mod(value = "bralano", dist = Dist.CLIENT)
public class RpClient {

    /**
     * Defaults to K, but players can rebind it. The hint on login reads the current binding, so it
     * always names the key actually in use.
     */
    private static final KeyMapping OPEN_CARD = new KeyMapping(
        "key.bralano.card", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.bralano");

    public RpClient(IEventBus modBus, ModContainer container) {
        // The client config is stored in its own file, bralano-client.toml.
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "bralano-client.toml");
        // NeoForge's generated config screen for the client config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Registered on the mod bus through the key-mapping event; the tick listener only polls
        // this mapping.
        modBus.addListener((RegisterKeyMappingsEvent e) -> e.register(OPEN_CARD));

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
            Minecraft mc = Minecraft.getInstance();
            // The card key only opens the card while no other screen is shown.
            while (OPEN_CARD.consumeClick()) {
                // The loop drains every queued press. Presses made while a screen is open are
                // consumed and discarded, not saved for later, and each remaining press sends one
                // command.
                if (mc.player != null && mc.screen == null) {
                    mc.player.connection.sendCommand("card");
                }
            }
        });

        // Each listener's event type is taken from its method's parameter type.
        NeoForge.EVENT_BUS.addListener(ChatBar::onRender);
        NeoForge.EVENT_BUS.addListener(ChatBar::onClick);
        NeoForge.EVENT_BUS.addListener(ChatBar::onLogout);

        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggedIn e) -> {
            // The hint is shown only when the config option for it is enabled.
            if (!ClientConfig.HINT_KEY.get()) return;
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                mc.player.displayClientMessage(
                    Component.translatable("bralano.gui.hint_key", OPEN_CARD.getTranslatedKeyMessage()), false);
            }
        });
    }
}
