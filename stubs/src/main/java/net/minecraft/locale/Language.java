// Stand-in for Minecraft's Language: the client's English (en_us.json of the game and of every loaded mod), and components as it shows them.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.ModLoader;

public class Language {
    /**
     * Holds English only; Minecraft's client loads the chosen language, with English as fallback.
     */
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /** Loaded on first use, once the mods are loaded. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load("minecraft");
            ModLoader.MOD_INSTANCES.keySet().forEach(instance::load);
        }
        return instance;
    }

    private void load(String namespace) {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the " + namespace + " language file", e);
        }
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    public boolean has(String key) { return table.containsKey(key); }

    /** The text shown for a component: its translation filled with its arguments (%s, %1$s), then its siblings. */
    public String text(Component c) {
        StringBuilder b = new StringBuilder();
        if (c instanceof MutableComponent m && m.getKey() != null) {
            Object[] args = m.getArgs().clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Component arg) args[i] = text(arg);
            }
            String pattern = getOrDefault(m.getKey());
            try {
                // String.format also accepts conversions such as %d here, where Minecraft's
                // translations take only %s, %n$s and %%, and show the raw pattern for any other.
                b.append(String.format(Locale.ROOT, pattern, args));
            } catch (IllegalFormatException e) {
                b.append(pattern);
            }
        } else {
            b.append(c.getContents());
        }
        c.getSiblings().forEach(s -> b.append(text(s)));
        return b.toString();
    }
}
