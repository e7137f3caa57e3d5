// Stand-in for the host class MessageArgument (not the real one): the rest of the line as plain text.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public final class MessageArgument implements ArgumentType<String> {
    private MessageArgument() {}

    public static MessageArgument message() {
        return new MessageArgument();
    }

    @Override
    public String parse(StringReader reader) {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getCursor() + rest.length());
        return rest;
    }

    public static Component getMessage(CommandContext<CommandSourceStack> ctx, String name) {
        return Component.literal(ctx.getArgument(name, String.class));
    }
}
