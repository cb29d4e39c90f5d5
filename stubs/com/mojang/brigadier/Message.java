// Stand-in for Brigadier's Message (host library): any text with a string form.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
