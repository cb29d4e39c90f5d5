// Stand-in for Architectury's MenuRegistry (host library): opens extended menus on the server and
// keeps the factory that builds the client-side menu from the open-screen buffer.
package dev.architectury.registry.menu;

import io.netty.buffer.Unpooled;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_3944;

public final class MenuRegistry {
    @FunctionalInterface
    public interface ExtendedMenuTypeFactory<T extends class_1703> {
        T create(int id, class_1661 inventory, class_2540 buf);
    }

    /** Stand-in only: the menu type that ofExtended makes, as the client uses it. */
    public static class ExtendedMenuType<T extends class_1703> extends class_3917<T> {
        public final ExtendedMenuTypeFactory<T> factory;

        ExtendedMenuType(ExtendedMenuTypeFactory<T> factory) { this.factory = factory; }
    }

    public static <T extends class_1703> class_3917<T> ofExtended(ExtendedMenuTypeFactory<T> factory) {
        return new ExtendedMenuType<>(factory);
    }

    public static void openExtendedMenu(class_3222 player, ExtendedMenuProvider provider) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        provider.saveExtraData(buf);
        player.method_7346();
        class_1703 menu = provider.createMenu(player.nextSyncId(), player.method_31548(), player);
        player.field_7512 = menu;
        player.field_13987.method_14364(new class_3944(menu.field_7763, menu.method_17358(), provider.method_5476(), buf));
    }
}
