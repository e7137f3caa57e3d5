// Stand-in for the host's language table (not the real one): reads the mod's en_us.json from the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Language {
    /**
     * Accepts %d as well as %s, while Minecraft supports only %s and %%.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> table;

    private Language() {}

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            try (InputStream in = Language.class.getResourceAsStream("/assets/bralano/lang/en_us.json")) {
                if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    /** A missing key shows itself; arguments fill %s, %d and %1$s. */
    static String format(String key, Object[] args) {
        String pattern = table().getOrDefault(key, key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) {
                rep = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives empty text here, where Minecraft shows the
                // whole untranslated pattern when formatting fails.
                Object a = i < args.length ? args[i] : "";
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
