// Stand-in for Minecraft's RegistryKeys (intermediary class_7924): the registries the mod adds to.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = new class_5321<>();
    public static final class_5321<class_2378<class_3917<?>>> field_41207 = new class_5321<>();
}
