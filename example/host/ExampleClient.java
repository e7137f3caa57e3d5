/*
 * Turns typed client lines into what a player does with keyboard, mouse and screens: key presses,
 * opening chat or the mod's config screen, and acting on the widgets of the open screen. handle
 * answers the lines that need no screen first, then requires mc.screen to be non-null for the
 * rest. widget picks a child by its 1-based position, value reads its text, and render draws the
 * screen into a new GuiGraphics and prints the collected strings and a numbered widget list.
 * render and widget both count over every child of the screen, widget or not, so a number printed
 * by screen is the number the widget lines take.
 */
package host;

import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/** The example host's local client: what its player does with keyboard and mouse, typed as lines. */
public final class ExampleClient {
    /** The mod's container, for its config screen; the host sets it. */
    public static ModContainer container;

    private ExampleClient() {}

    private static void out(String s) {
        Util.out.accept("[client] " + s);
    }

    /** Handles one client line; false for a line it does not know. */
    public static boolean handle(String line) {
        // Splits into at most three parts, so for "type 3 hello world" a[2] keeps "hello world"
        // with its spaces; a[1] and a[2] may be missing.
        String[] a = line.trim().split(" ", 3);
        Minecraft mc = Minecraft.getInstance();
        // Read once before either switch; config passes it as the parent of the screen it opens.
        Screen s = mc.screen;
        switch (a[0]) {
            case "key" -> {
                // GLFW codes of letter and digit keys are their ASCII codes (GLFW_KEY_K is 'K').
                int key = a.length > 1 && a[1].length() == 1 ? Character.toUpperCase(a[1].charAt(0)) : -1;
                // Anything but one character, e.g. "key" alone or "key KK", gets -1 and is
                // reported, not pressed.
                if (key < 0) out("unknown key");
                else if (s != null) s.keyPressed(key, 0, 0); // a screen takes the key itself
                else KeyMapping.click(key);
                return true;
            }
            case "chat" -> {
                // The text after "chat " prefills the chat box, so "chat /ro" opens it holding
                // "/ro", and "chat" alone opens it empty.
                mc.setScreen(new ChatScreen(line.trim().length() > 5 ? line.trim().substring(5) : ""));
                return true;
            }
            case "config" -> {
                // A null container, before the host sets it, is handled like a mod with no config
                // screen factory.
                Optional<IConfigScreenFactory> f = container == null ? Optional.empty()
                        : container.getCustomExtension(IConfigScreenFactory.class);
                if (f.isEmpty()) out("no config screen");
                else mc.setScreen(f.get().createScreen(container, s));
                return true;
            }
            // These words fall through to the screen check below; only unknown words return false,
            // which lets the caller report them.
            case "screen", "type", "clear", "press", "scroll", "ctrl-enter", "enter", "clickat", "close", "resize" -> {}
            default -> {
                return false;
            }
        }
        // Each line past this point needs an open screen; the line still counts as handled, so
        // false stays reserved for unknown words.
        if (s == null) {
            out("no screen");
            return true;
        }
        switch (a[0]) {
            case "screen" -> render(s);
            case "ctrl-enter" -> {
                // The static control flag is raised only around this one key press, and the
                // finally lowers it even if the screen throws, so later keys are not read as
                // Ctrl-held.
                Screen.controlDown = true;
                try {
                    s.keyPressed(GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_MOD_CONTROL);
                } finally {
                    Screen.controlDown = false;
                }
            }
            case "enter" -> s.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
            case "close" -> s.onClose();
            // Both sizes are required; a missing or non-numeric one throws, and the host's main
            // prints the exception's message.
            case "resize" -> s.resize(mc, Integer.parseInt(a[1]), Integer.parseInt(a[2])); // the window's new GUI size
            case "clickat" -> {
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                // The click goes to the NeoForge pre-click event first, and a listener that
                // cancels it keeps the screen from seeing it; x and y are screen positions, not
                // widget numbers.
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, 0)).isCanceled()) {
                    s.mouseClicked(x, y, 0);
                }
            }
            default -> {
                // type, clear, press and scroll all name a widget by its number in the list the
                // screen line prints.
                AbstractWidget w = widget(s, a.length > 1 ? a[1] : "");
                if (w == null) {
                    out("no widget " + (a.length > 1 ? a[1] : ""));
                    return true;
                }
                // Clicks and scrolls land on the widget's centre, e.g. x 10 and width 50 give cx
                // 35.0.
                double cx = w.getX() + w.getWidth() / 2.0;
                double cy = w.getY() + w.getHeight() / 2.0;
                switch (a[0]) {
                    case "type" -> {
                        // Focus first, so the characters go to this widget; each one is sent on
                        // its own, as typing would.
                        s.setFocused(w);
                        for (char c : (a.length > 2 ? a[2] : "").toCharArray()) s.charTyped(c, 0);
                    }
                    case "clear" -> {
                        s.setFocused(w);
                        // One key press per character of the current value, e.g. 5 for "hello";
                        // the count is taken once, before the loop.
                        for (int i = value(w).length(); i > 0; i--) s.keyPressed(259, 0, 0);
                    }
                    // Button 1 for "right", otherwise button 0.
                    case "press" -> s.mouseClicked(cx, cy, a.length > 2 && a[2].equals("right") ? 1 : 0);
                    default -> s.mouseScrolled(cx, cy, 0, -1); // scroll: one wheel step down
                }
            }
        }
        return true;
    }

    /** Widget N (from 1) among the screen's children. */
    private static AbstractWidget widget(Screen s, String n) {
        // Positions count every child, so a child that is not an AbstractWidget takes a number yet
        // yields null; "0", a number past the end, or a non-number such as "x" also give null.
        List<GuiEventListener> c = s.children();
        try {
            int i = Integer.parseInt(n);
            return i >= 1 && i <= c.size() && c.get(i - 1) instanceof AbstractWidget w ? w : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String value(AbstractWidget w) {
        // Edit boxes give their typed text; any other widget, e.g. a button, gives its message
        // text.
        if (w instanceof EditBox b) return b.getValue();
        if (w instanceof MultiLineEditBox b) return b.getValue();
        return w.getMessage().getString();
    }

    /** Draws the screen once at mouse (-1, -1), then prints the strings drawn and the numbered widgets. */
    private static void render(Screen s) {
        GuiGraphics g = new GuiGraphics();
        s.render(g, -1, -1, 0f);
        // The post-render event is posted with the same graphics, so text its listeners draw is
        // printed along with the screen's own.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, -1, -1, 0f));
        for (String t : g.strings) out("text: " + t);
        // n advances for every child, widget or not, keeping the numbering that widget() uses.
        int n = 0;
        for (GuiEventListener l : s.children()) {
            n++;
            if (!(l instanceof AbstractWidget w)) continue;
            // The kind is the host class the widget is built on (EditBox, MultiLineEditBox, Button).
            Class<?> k = w.getClass();
            while (!k.getName().startsWith("net.minecraft.")) k = k.getSuperclass();
            // Line breaks are escaped so a multi-line value prints on one output line.
            out("widget " + n + ": " + k.getSimpleName() + " \"" + value(w).replace("\n", "\\n") + "\" ["
                    + (w.active ? "active" : "inactive") + "]");
        }
    }
}
