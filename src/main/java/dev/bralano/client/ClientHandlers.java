/*
 * Applies packets from the server on the client side. A card packet replaces the open screen with
 * a new card screen. A save result goes to the card screen if one is open, otherwise into chat.
 * Channel state is handed to the chat bar. Chat messages are added to the chat log, with an
 * optional timestamp, a coloured channel tag and sounds, depending on the client config read at
 * the moment each packet arrives.
 */
package dev.bralano.client;

import dev.bralano.ClientConfig;
import dev.bralano.client.ui.Ui;
import dev.bralano.net.ChannelStatePayload;
import dev.bralano.net.ChatPayload;
import dev.bralano.net.OpenCardPayload;
import dev.bralano.net.SaveResultPayload;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.GuiMessageTag;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Client-side packet application. */
public final class ClientHandlers {

    private ClientHandlers() {}

    public static void onOpenCard(OpenCardPayload p) {
        // Whatever screen is currently open is replaced, not stacked.
        Minecraft.getInstance().setScreen(new CardScreen(p));
    }

    public static void onSaveResult(SaveResultPayload r) {
        // If neither a card screen nor a player exists, the result is dropped.
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof CardScreen screen) {
            screen.onResult(r);
        } else if (mc.player != null) {
            // Card no longer open: report the outcome in chat instead.
            mc.player.displayClientMessage(Component.translatable(r.key(), r.arg())
                .withStyle(r.ok() ? ChatFormatting.GREEN : ChatFormatting.RED), false);
        }
    }

    public static void onChannelState(ChannelStatePayload p) {
        // The chat bar holds the only copy of this state.
        ChatBar.onState(p);
    }

    /**
     * 24-hour clock with minutes, so a message at 9:05 pm gets the prefix "[21:05] ".
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    public static void onChat(ChatPayload p) {
        Minecraft mc = Minecraft.getInstance();
        // Messages in channels the player has hidden in the config are dropped before anything is
        // shown or played.
        if (mc.player == null || !ClientConfig.shows(p.channel())) return;

        Component text = p.text();
        if (ClientConfig.TIMESTAMPS.get()) {
            // Optional local HH:mm prefix. Both are siblings of an empty root, so the message
            // does not inherit the prefix's gray.
            text = Component.empty().append(Component.literal("[" + LocalTime.now().format(TIME) + "] ").withStyle(ChatFormatting.DARK_GRAY)).append(text);
        }

        // The tag draws chat's left indicator in the channel colour.
        GuiMessageTag tag = ClientConfig.CHANNEL_STRIPES.get()
            ? new GuiMessageTag(Ui.channelColor(p.channel()), null,
                Component.translatable("bralano.channel." + p.channel()), "BralaNo/" + p.channel())
            : null;
        // No signature is attached; a null tag leaves vanilla's default indicator.
        mc.gui.getChat().addMessage(text, null, tag);

        float volume = ClientConfig.SOUND_VOLUME.get().floatValue();
        // A volume of zero or less mutes all sounds, and the player's own messages never play one.
        if (volume <= 0f || p.self()) return;
        // A mention takes precedence over a whisper. If the mention sound is off, a mentioning
        // whisper falls through and still plays the whisper chime when that sound is on.
        if (p.mention() && ClientConfig.MENTION_SOUND.get()) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING.value(), 1.6f, volume));
        } else if (p.channel().equals("whisper") && ClientConfig.WHISPER_SOUND.get()) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_CHIME.value(), 0.8f, volume));
        }
    }
}
