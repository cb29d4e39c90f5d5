// Stand-in for Minecraft's NbtCompound (intermediary class_2487): ordered entries whose values are
// compounds, lists or scalars kept as their SNBT text; prints itself as SNBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class class_2487 {
    final Map<String, Object> entries = new LinkedHashMap<>();

    public String method_10714() { return write(this); }

    @Override
    public String toString() { return method_10714(); }

    @Override
    public boolean equals(Object other) { return other instanceof class_2487 nbt && entries.equals(nbt.entries); }

    @Override
    public int hashCode() { return entries.hashCode(); }

    private static String write(Object value) {
        if (value instanceof class_2487 nbt) {
            return nbt.entries.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : class_2522.quote(e.getKey())) + ":" + write(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List<?> list) return list.stream().map(class_2487::write).collect(Collectors.joining(",", "[", "]"));
        return (String) value;
    }
}
