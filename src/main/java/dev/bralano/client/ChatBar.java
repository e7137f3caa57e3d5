package dev.bralano.client;

import dev.bralano.ClientConfig;
import dev.bralano.client.ui.Ui;
import dev.bralano.net.ChannelStatePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Clickable channel pills drawn above the vanilla chat input, plus an accent stripe and a
 * placeholder for the current channel.
 *
 * <p>Clicking a pill sends the channel's command; the text in the chat field is left as it is.
 */
public final class ChatBar {

    private ChatBar() {}

    private static final int PILL_H = 12;

    /** Server-pushed state; cleared on logout. */
    private static String current = "";
    private static List<String> available = List.of();

    public static void onState(ChannelStatePayload p) {
        current = p.current();
        // Stored as an unmodifiable list, because the pill layout walks it on every frame and
        // every click.
        available = List.copyOf(p.available());
    }

    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        current = "";
        available = List.of();
    }

    private static boolean active(Screen screen) {
        // The bar shows only on the chat screen, with the config toggle on, and with at least one
        // channel. The list is empty before the first state arrives and after logout, so the bar
        // stays hidden then.
        return screen instanceof ChatScreen && !available.isEmpty() && ClientConfig.CHANNEL_BAR.get();
    }

    /** The first EditBox among the screen's children: the chat input. */
    private static EditBox input(Screen screen) {
        for (GuiEventListener l : screen.children()) {
            if (l instanceof EditBox b) return b;
        }
        return null;
    }

    /** True while the chat input holds a slash command. */
    private static boolean typingCommand(Screen screen) {
        EditBox in = input(screen);
        return in != null && in.getValue().startsWith("/");
    }

    private static Component pillName(String id) {
        return Component.translatable("bralano.pill." + id);
    }

    /** A pill's channel id and screen bounds. */
    private record Pill(String id, int x1, int y1, int x2, int y2) {
        boolean contains(double mx, double my) {
            return mx >= x1 && mx < x2 && my >= y1 && my < y2;
        }
    }

    /**
     * Render and click both rebuild the layout from the same inputs, so the hit areas always match
     * what was drawn.
     */
    private static List<Pill> layout(Screen screen, Font font) {
        List<Pill> out = new ArrayList<>();
        int x = 2;
        // Pills sit above the input: a 14px input band, a 3px gap, then the pill. For example, a
        // height of 240 gives y = 240 - 14 - 3 - 12 = 211.
        int y = screen.height - 14 - 3 - PILL_H;
        for (String id : available) {
            // Label plus 14: the text starts 9px in, after the dot, which leaves 5px on the right.
            // Pills are then spaced 3px apart.
            int w = font.width(pillName(id)) + 14;
            out.add(new Pill(id, x, y, x + w, y + PILL_H));
            x += w + 3;
        }
        return out;
    }

    public static void onRender(ScreenEvent.Render.Post e) {
        Screen screen = e.getScreen();
        if (!active(screen)) return;

        GuiGraphics g = e.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int h = screen.height;

        // Accent stripe in the current channel's colour beside the input.
        int accent = Ui.channelColor(current);
        g.fill(0, h - 14, 2, h - 2, 0xFF000000 | accent);

        // While a slash command is typed, only the stripe is drawn; the placeholder and pills step
        // aside, and onClick ignores them too.
        if (typingCommand(screen)) return;

        // Placeholder naming the current channel while the input is empty.
        EditBox in = input(screen);
        if (in != null && in.getValue().isEmpty()) {
            Component hint = Component.translatable("bralano.chat.placeholder", Component.translatable("bralano.channel." + current));
            // Starts past the width of the "_" cursor plus 2px, measured from the input text at x
            // = 4.
            g.drawString(font, hint, 4 + font.width("_") + 2, h - 12, Ui.TEXT_MUTED, false);
        }

        for (Pill p : layout(screen, font)) {
            boolean selected = p.id.equals(current);
            boolean hover = p.contains(e.getMouseX(), e.getMouseY());
            int color = Ui.channelColor(p.id);

            // The selected pill is filled with its channel colour at alpha 85 of 255.
            int fill = selected ? Ui.alpha(color, 85) : (hover ? 0xD0262C38 : 0xB0101318);
            Ui.rect(g, p.x1, p.y1, p.x2, p.y2, fill);
            if (selected) g.fill(p.x1 + 1, p.y2 - 1, p.x2 - 1, p.y2, 0xFF000000 | color);

            // channel colour dot
            g.fill(p.x1 + 4, p.y1 + 5, p.x1 + 6, p.y1 + 7, 0xFF000000 | color);
            int text = selected ? 0xFFFFFFFF : (hover ? Ui.TEXT : Ui.TEXT_DIM);
            g.drawString(font, pillName(p.id), p.x1 + 9, p.y1 + 2, text, false);
        }
    }

    public static void onClick(ScreenEvent.MouseButtonPressed.Pre e) {
        Screen screen = e.getScreen();
        if (e.getButton() != 0 || !active(screen) || typingCommand(screen)) return;
        Minecraft mc = Minecraft.getInstance();
        for (Pill p : layout(screen, mc.font)) {
            if (!p.contains(e.getMouseX(), e.getMouseY())) continue;
            // Cancelling stops the chat screen from also handling this click.
            e.setCanceled(true); // the click belongs to the pill
            // Clicking the pill that is already current consumes the click and sends nothing.
            if (!p.id.equals(current) && mc.player != null) {
                // The channel id itself is sent as the command.
                mc.player.connection.sendCommand(p.id);
                current = p.id; // optimistic until the next channel-state update
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.4f, 0.35f));
            }
            return;
        }
    }
}
