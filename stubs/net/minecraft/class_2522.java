// Stand-in for Minecraft's StringNbtReader (intermediary class_2522): parses SNBT compounds, lists,
// quoted strings and plain values.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class class_2522 {
    private final String text;
    private int pos;

    private class_2522(String text) { this.text = text; }

    public static class_2487 method_10718(String string) throws CommandSyntaxException {
        class_2522 reader = new class_2522(string);
        Object value = reader.value();
        if (!(value instanceof class_2487 nbt) || reader.peek() != 0) throw reader.error("Expected one compound");
        return nbt;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The next character after spaces, or 0 at the end. */
    private char peek() {
        while (pos < text.length() && text.charAt(pos) == ' ') pos++;
        // Only spaces are skipped; Minecraft's reader skips any whitespace, such as tabs and
        // newlines.
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(() -> message + " at position " + pos + ": " + text);
    }

    private String word() throws CommandSyntaxException {
        char c = peek();
        if (c == '"' || c == '\'') {
            StringBuilder result = new StringBuilder();
            for (pos++; pos < text.length(); pos++) {
                char d = text.charAt(pos);
                if (d == c) {
                    pos++;
                    return result.toString();
                }
                // Any escaped character is taken; Minecraft accepts only an escaped quote or
                // backslash.
                result.append(d == '\\' && pos + 1 < text.length() ? text.charAt(++pos) : d);
            }
            throw error("Unclosed quoted string");
        }
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) pos++;
        if (start == pos) throw error("Expected a value");
        return text.substring(start, pos);
    }

    private Object value() throws CommandSyntaxException {
        char open = peek();
        // Typed arrays such as [I;1,2] fail here and lists may mix kinds; Minecraft parses the
        // first and rejects the second.
        if (open != '{' && open != '[') return open == '"' || open == '\'' ? quote(word()) : word();
        pos++;
        char close = open == '{' ? '}' : ']';
        class_2487 compound = new class_2487();
        List<Object> list = new ArrayList<>();
        while (peek() != close) {
            if (open == '{') {
                String key = word();
                if (peek() != ':') throw error("Expected ':'");
                pos++;
                compound.entries.put(key, value());
            } else {
                list.add(value());
            }
            if (peek() == ',') pos++;
            else if (peek() != close) throw error("Expected ',' or '" + close + "'");
        }
        pos++;
        return open == '{' ? compound : list;
    }
}
