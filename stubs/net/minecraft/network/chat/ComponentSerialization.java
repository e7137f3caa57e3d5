// Stand-in for the host class ComponentSerialization (not the real one): a compact binary form of a component.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buf) {
            String text = buf.readUtf(262144);
            int argc = buf.readVarInt() - 1;
            Object[] args = argc < 0 ? null : new Object[argc];
            for (int i = 0; i < argc; i++) args[i] = decode(buf);
            MutableComponent c = new MutableComponent(text, args);
            int rgb = buf.readVarInt() - 1;
            int flags = buf.readVarInt();
            c.setStyle(new Style(rgb < 0 ? null : TextColor.fromRgb(rgb), (flags & 1) != 0, (flags & 2) != 0,
                    (flags & 4) != 0, (flags & 8) != 0, (flags & 16) != 0));
            for (int i = buf.readVarInt(); i > 0; i--) c.append(decode(buf));
            return c;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Component c) {
            buf.writeUtf(c.text(), 262144);
            Object[] args = c.args();
            buf.writeVarInt(args == null ? 0 : args.length + 1);
            if (args != null) {
                for (Object a : args) encode(buf, a instanceof Component ac ? ac : Component.literal(String.valueOf(a)));
            }
            // Only the colour and five flags are written, while Minecraft's codec also carries
            // click and hover events, insertion text and font.
            Style s = c.getStyle();
            buf.writeVarInt(s.color() == null ? 0 : s.color().value() + 1);
            buf.writeVarInt((s.bold() ? 1 : 0) | (s.italic() ? 2 : 0) | (s.underlined() ? 4 : 0)
                    | (s.strikethrough() ? 8 : 0) | (s.obfuscated() ? 16 : 0));
            buf.writeVarInt(c.getSiblings().size());
            for (Component sib : c.getSiblings()) encode(buf, sib);
        }
    };
}
