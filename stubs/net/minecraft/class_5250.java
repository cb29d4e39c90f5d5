// Stand-in for Minecraft's MutableText (intermediary class_5250). A translatable text fills its key
// from the en_us.json language file of each mod on the class path (found through the mods'
// fabric.mod.json ids), with %s and %1$s taking the arguments; an unknown key stays as the key.
package net.minecraft;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) return literal;
        String format = language().get(key);
        if (format == null) return key;
        // Arguments go through String.format, so any format specifier works here, while
        // Minecraft's translatable text parses only %s and %n$s itself. The language map is also
        // read once and never reloaded.
        return String.format(Locale.ROOT, format, Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray());
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ClassLoader loader = class_5250.class.getClassLoader();
            try {
                for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id;
                    try (InputStream in = mod.openStream()) {
                        id = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
                    }
                    try (InputStream in = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                        if (in != null) language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }
}
