/*
 * Client side of the overhead display: payload handlers fill three maps keyed by entity id (bubble
 * queues, typing expiry times, status text), the tick handler reports the local player's own
 * typing to the server and prunes expired entries, and the render handler draws what each player
 * has as camera-facing text above the head. Timestamps all come from Util.getMillis(). Logout
 * empties every map and resets the sent-typing flag so ids from one session don't carry into the
 * next.
 */
package dev.bralano.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.bralano.ClientConfig;
import dev.bralano.client.ui.Ui;
import dev.bralano.net.BubblePayload;
import dev.bralano.net.StatusPayload;
import dev.bralano.net.TypingPayload;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;

/**
 * Client overhead manager: speech bubbles, typing dots, and the "(status)" text tag — all
 * rendered above player heads as camera-facing billboards.
 */
public final class RpOverhead {
    private RpOverhead() {}

    /**
     * Lines are wrapped once on arrival; born drives the fade-in and until both the fade-out and
     * expiry.
     */
    private record Bubble(List<FormattedCharSequence> lines, String channel, long born, long until) {}

    private static final Map<Integer, Deque<Bubble>> BUBBLES = new HashMap<>();
    private static final Map<Integer, Long> TYPING = new HashMap<>();   // entity -> until
    private static final Map<Integer, String> STATUS = new HashMap<>();
    /**
     * Wrap width in font pixels.
     */
    private static final int WIDTH = 150;

    public static void onBubble(BubblePayload p) {
        // The client can opt out of bubbles, and nothing is stored without a font to wrap with.
        if (!ClientConfig.BUBBLES.get() || Minecraft.getInstance().font == null) return;
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = new ArrayList<>(font.split(p.text(), WIDTH));
        // At most four lines are kept, the fourth replaced by an ellipsis.
        if (lines.size() > 4) {
            lines = new ArrayList<>(lines.subList(0, 4));
            lines.set(3, Component.literal("…").getVisualOrderText());
        }
        long now = Util.getMillis();
        // 3.2 s plus 55 ms per character, capped at 9 s: 40 characters last 5.4 s, and 106 or more
        // hit the cap.
        long life = Math.min(9000, 3200 + p.text().getString().length() * 55L);
        Deque<Bubble> d = BUBBLES.computeIfAbsent(p.entityId(), k -> new ArrayDeque<>());
        d.addLast(new Bubble(lines, p.channel(), now, now + life));
        while (d.size() > 2) d.removeFirst();
        TYPING.remove(p.entityId());   // speaking replaces typing
    }

    public static void onTyping(TypingPayload p) {
        // An entry lasts 6 s unless renewed; the sending client repeats its state every 4 s while
        // typing, so an active typist never expires.
        if (p.typing()) TYPING.put(p.entityId(), Util.getMillis() + 6000L);
        else TYPING.remove(p.entityId());
    }

    public static void onStatus(StatusPayload p) {
        // An empty status removes the tag.
        if (p.status().isEmpty()) STATUS.remove(p.entityId());
        else STATUS.put(p.entityId(), p.status());
    }

    /**
     * The last typing state sent and when, so ticks only send on a change or as a refresh.
     */
    private static boolean sentTyping = false;
    private static long sentAt = 0;
    /**
     * Looked up once and cached for later reads.
     */
    private static Field inputField;

    /** The chat box's current text, read via reflection; empty if it can't be read. */
    private static String chatInput(ChatScreen screen) {
        try {
            if (inputField == null) {
                // Any failure here returns "", which the tick treats as not typing.
                inputField = ChatScreen.class.getDeclaredField("input");
                inputField.setAccessible(true);
            }
            return ((EditBox) inputField.get(screen)).getValue();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** Announces typing state to the server (which relays it to nearby players) and expires stale entries. */
    public static void onTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) return;
        boolean typing = false;
        if (mc.screen instanceof ChatScreen chat) {
            String text = chatInput(chat).trim();
            // Text starting with '/' is a command and doesn't count as typing.
            typing = !text.isEmpty() && !text.startsWith("/");
        }
        long now = Util.getMillis();
        // Refreshing after 4 s stays under the 6 s expiry used by onTyping on the receiving
        // clients.
        if (typing != sentTyping || (typing && now - sentAt > 4000)) {
            sentTyping = typing;
            sentAt = now;
            PacketDistributor.sendToServer(new TypingPayload(0, typing));
        }
        // Expired bubbles are dropped first, then emptied queues, so render sees either null or a
        // non-empty queue.
        BUBBLES.values().forEach(d -> d.removeIf(b -> b.until < now));
        BUBBLES.values().removeIf(Collection::isEmpty);
        TYPING.values().removeIf(until -> until < now);
    }

    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        BUBBLES.clear();
        TYPING.clear();
        STATUS.clear();
        // Reset so a new session only sends once the player actually types.
        sentTyping = false;
    }

    public static void onRender(RenderPlayerEvent.Post e) {
        Player player = e.getEntity();
        int id = player.getId();
        Deque<Bubble> bubbles = BUBBLES.get(id);
        Long typingUntil = TYPING.get(id);
        // Turning status tags off only hides them; the data is still kept.
        String status = ClientConfig.STATUS_TAGS.get() ? STATUS.get(id) : null;
        // Returns before any pose work when the player has nothing to draw.
        if ((bubbles == null || bubbles.isEmpty()) && typingUntil == null && status == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (player.isInvisibleTo(mc.player) || mc.options.hideGui) return;

        Font font = mc.font;
        PoseStack pose = e.getPoseStack();
        long now = Util.getMillis();

        pose.pushPose();
        // Anchor is 0.75 blocks above the top of the bounding box.
        pose.translate(0, player.getBbHeight() + 0.75, 0);
        pose.mulPose(mc.getEntityRenderDispatcher().cameraOrientation()); // billboard
        float scale = 0.025f;
        // Negative Y flips the font's downward y axis upright; at 0.025 one block spans 40 font
        // pixels.
        pose.scale(scale, -scale, scale);
        Matrix4f m = pose.last().pose();
        int light = e.getPackedLight();
        // y is an upward-moving cursor: each element lowers it (moves up on screen) before
        // drawing.
        float y = 0;

        if (status != null) {
            pose.pushPose();
            // The status tag is drawn at 80% in its own pushed pose, and the cursor then moves up
            // 11 for the rest.
            pose.scale(0.8f, 0.8f, 0.8f);
            Component text = Component.literal("(" + status + ")").withStyle(s -> s.withItalic(true));
            float x = -font.width(text) / 2f;
            font.drawInBatch(text, x, -2, 0xFFC8C0A8, false, pose.last().pose(),
                    e.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0x50000000, light);
            pose.popPose();
            y -= 11;
        }

        if (bubbles != null) {
            // newest bubble sits right above the head; older bubbles render above it
            List<Bubble> list = new ArrayList<>(bubbles);
            // Walking newest to oldest places the newest bubble first, nearest the head.
            for (int i = list.size() - 1; i >= 0; i--) {
                Bubble b = list.get(i);
                // Fades in over 150 ms and out over the last 500 ms with a floor of 0.05; older
                // bubbles are held to 60%, e.g. an older bubble 75 ms old gets 0.5 × 0.6 = 0.3.
                float fadeIn = Math.min(1f, (now - b.born) / 150f);
                float fadeOut = Math.min(1f, (b.until - now) / 500f);
                float a = Math.max(0.05f, Math.min(fadeIn, fadeOut)) * (i == list.size() - 1 ? 1f : 0.6f);
                // Alpha goes into the top byte of the ARGB colour.
                int text = ((int) (a * 255) << 24) | 0xF0F0F0;
                // Background alpha scales up to 0xB0 over a darkened channel colour.
                int bg = ((int) (a * 0xB0) << 24) | (darken(Ui.channelColor(b.channel)) & 0xFFFFFF);
                // A bubble takes 10 per line plus 2; the cursor jumps to its top and lines are
                // drawn downward from there, then 3 more separate bubbles.
                y -= b.lines.size() * 10 + 2;
                float ly = y;
                for (FormattedCharSequence line : b.lines) {
                    float x = -font.width(line) / 2f;
                    font.drawInBatch(line, x, ly, text, false, m, e.getMultiBufferSource(),
                            Font.DisplayMode.NORMAL, bg, light);
                    ly += 10;
                }
                y -= 3;
            }
        }

        // Dots only show when no bubble is visible.
        if (typingUntil != null && (bubbles == null || bubbles.isEmpty())) {
            // Cycles 1, 2, 3 dots every 350 ms, padded to three characters and centred on the
            // width of "..." so the text doesn't shift.
            int dots = (int) ((now / 350) % 3) + 1;
            String text = ".".repeat(dots) + " ".repeat(3 - dots);
            y -= 12;
            font.drawInBatch(text, -font.width("...") / 2f, y, 0xFFE0E0E0, false, m,
                    e.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0x90202028, light);
        }

        pose.popPose();
    }

    private static int darken(int rgb) {
        // Quarters each channel, e.g. 0xFF8040 becomes 0x3F2010.
        int r = ((rgb >> 16) & 0xFF) / 4, g = ((rgb >> 8) & 0xFF) / 4, b = (rgb & 0xFF) / 4;
        return (r << 16) | (g << 8) | b;
    }
}
