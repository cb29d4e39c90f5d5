/*
 * Keeps the settings as one static instance that Gson maps to and from JSON. load builds a fresh
 * object, merges in the default currencies and swaps it in only when it is complete; save writes
 * whatever instance is current. Until load runs, get returns the plain field defaults with no
 * currency groups at all.
 */
package com.galreria.storage.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The mod's settings, kept in config/galreria_storage.json under the working folder. */
public class ModConfig {
    private static final File FILE = new File("config", "galreria_storage.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    // The default currencies: group, item, value. remove-default-currency strips the same items.
    private static final String[][] DEFAULT_CURRENCIES = {
        {"c", "minecraft:emerald", "1"}, {"c", "minecraft:copper_ingot", "5"}, {"c", "minecraft:iron_ingot", "10"},
        {"c", "minecraft:gold_ingot", "50"}, {"c", "minecraft:diamond", "100"}, {"c", "minecraft:netherite_scrap", "500"},
        {"c", "minecraft:netherite_ingot", "2000"}, {"m", "minecraft:lapis_lazuli", "1"}, {"e", "minecraft:redstone", "1"}
    };
    /**
     * Starts with only the field defaults, because load alone adds the default currencies.
     */
    private static ModConfig instance = new ModConfig();

    public int columns = 9;
    public int rows = 6;
    // The menu holds at most 64 tabs.
    public int maxTabs = 10;
    public boolean enableCraftingGrid = true;
    public boolean useDefaultCurrencies = true;
    /**
     * Insertion-ordered, so groups are saved and synced to clients in the order they were added,
     * and the test expects its keys in that order.
     */
    public Map<String, CurrencyGroup> currencyGroups = new LinkedHashMap<>();

    public static class CurrencyGroup {
        public List<CurrencyDenomination> denominations = new ArrayList<>();
    }

    public static class CurrencyDenomination {
        public String item;
        public int value;

        public CurrencyDenomination(String item, int value) {
            this.item = item;
            this.value = value;
        }
    }

    public static ModConfig get() {
        return instance;
    }

    /**
     * Reads the file, or writes the defaults when it is missing. A file that does not parse throws
     * and the config in memory stays as it was.
     */
    public static void load() {
        boolean missing = !FILE.exists();
        ModConfig loaded = new ModConfig();
        if (!missing) {
            try (Reader reader = Files.newBufferedReader(FILE.toPath(), StandardCharsets.UTF_8)) {
                // Gson builds the object through the no-argument constructor, so fields the file
                // leaves out keep their defaults above.
                loaded = GSON.fromJson(reader, ModConfig.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // A default item is added only when its group lacks it, so a value set in the file wins
        // and repeated loads never add it twice. E.g. a file whose group c holds minecraft:emerald
        // at 2 keeps 2, and the other six c items are appended after it.
        if (loaded.useDefaultCurrencies) {
            for (String[] denom : DEFAULT_CURRENCIES) {
                CurrencyGroup group = loaded.currencyGroups.computeIfAbsent(denom[0], k -> new CurrencyGroup());
                if (group.denominations.stream().noneMatch(d -> d.item.equals(denom[1]))) {
                    group.denominations.add(new CurrencyDenomination(denom[1], Integer.parseInt(denom[2])));
                }
            }
        }
        instance = loaded;
        // Saved after the swap so the new file already holds the merged default currencies.
        if (missing) save();
    }

    public static void save() {
        // Creates the config folder first; write failures surface as UncheckedIOException.
        FILE.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(FILE.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(instance, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
