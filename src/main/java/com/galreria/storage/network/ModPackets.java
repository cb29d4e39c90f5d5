/*
 * Declares the channel ids for both directions. register hooks each client-to-server id to a
 * reader that decodes the payload at once and returns an action. receive queues that action for
 * the server thread, where it runs only against the sender's open WarehouseMenu. The send methods
 * write server-to-client payloads, and the receiving side must read their fields back in the same
 * order.
 */
package com.galreria.storage.network;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * The packets between the warehouse screen and the server. The client's actions arrive here and
 * run against the sender's open WarehouseMenu.
 */
public class ModPackets {
    // Server to client
    public static final class_2960 CONFIG_SYNC = id("config_sync");
    public static final class_2960 SYNC_THEME = id("sync_theme");
    public static final class_2960 UPDATE_WAREHOUSE = id("update_warehouse");
    public static final class_2960 CURRENCY_BALANCES = id("currency_balances");
    public static final class_2960 AVERAGE_PRICES = id("average_prices");
    // Client to server
    public static final class_2960 CHANGE_TAB = id("change_tab");
    public static final class_2960 RENAME_TAB = id("rename_tab");
    public static final class_2960 TOGGLE_AUTO_SORT = id("toggle_auto_sort");
    public static final class_2960 CHANGE_THEME = id("change_theme");
    public static final class_2960 SORT = id("sort");
    public static final class_2960 QUICK_DEPOSIT = id("quick_deposit");
    public static final class_2960 QUICK_RESTOCK = id("quick_restock");

    private static class_2960 id(String path) {
        return new class_2960(GalreRiaMod.MOD_ID, path);
    }

    public static void register() {
        receive(CHANGE_TAB, buf -> {
            int tab = buf.readInt();
            return menu -> menu.changeTabOnServer(tab);
        });
        receive(RENAME_TAB, buf -> {
            int tab = buf.readInt();
            String name = buf.method_19772();
            return menu -> menu.renameTabOnServer(tab, name);
        });
        receive(TOGGLE_AUTO_SORT, buf -> {
            boolean enabled = buf.readBoolean();
            return menu -> menu.toggleAutoSortOnServer(enabled);
        });
        receive(CHANGE_THEME, buf -> {
            String theme = buf.method_19772();
            return menu -> menu.changeThemeOnServer(theme);
        });
        receive(SORT, buf -> {
            // valueOf throws on an unknown name, so a bad sort mode fails during decoding and
            // nothing is queued.
            WarehouseMenu.SortMode mode = WarehouseMenu.SortMode.valueOf(buf.method_19772());
            return menu -> menu.sortActiveTab(mode);
        });
        // These carry no payload; the method references themselves are the queued actions.
        receive(QUICK_DEPOSIT, buf -> WarehouseMenu::quickDeposit);
        receive(QUICK_RESTOCK, buf -> WarehouseMenu::quickRestock);
    }

    /** Reads the arguments on arrival, then runs the action on the server thread if a warehouse is open. */
    private static void receive(class_2960 id, Function<class_2540, Consumer<WarehouseMenu>> reader) {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, id, (buf, context) -> {
            // The buffer is read here, inside the network callback, so the queued task uses only
            // captured values.
            Consumer<WarehouseMenu> action = reader.apply(buf);
            context.queue(() -> {
                // If the sender has closed the warehouse or opened another menu by the time the
                // task runs, the action is dropped.
                if (context.getPlayer().field_7512 instanceof WarehouseMenu menu) {
                    action.accept(menu);
                }
            });
        });
    }

    private static class_2540 buffer() {
        return new class_2540(Unpooled.buffer());
    }

    public static void sendConfigSync(class_3222 player) {
        ModConfig config = ModConfig.get();
        class_2540 buf = buffer();
        // Field order: columns, rows, maxTabs, crafting flag and group count, then for each group
        // its name, its denomination count and item-value pairs, in the config map's order.
        buf.writeInt(config.columns);
        buf.writeInt(config.rows);
        buf.writeInt(config.maxTabs);
        buf.writeBoolean(config.enableCraftingGrid);
        buf.writeInt(config.currencyGroups.size());
        config.currencyGroups.forEach((name, group) -> {
            buf.method_10814(name);
            buf.writeInt(group.denominations.size());
            for (ModConfig.CurrencyDenomination denom : group.denominations) {
                buf.method_10814(denom.item);
                buf.writeInt(denom.value);
            }
        });
        NetworkManager.sendToPlayer(player, CONFIG_SYNC, buf);
    }

    public static void sendSyncTheme(class_3222 player, String theme) {
        class_2540 buf = buffer();
        buf.method_10814(theme);
        NetworkManager.sendToPlayer(player, SYNC_THEME, buf);
    }

    public static void sendUpdateWarehouse(class_3222 player, WarehouseMenu menu) {
        class_2540 buf = buffer();
        // Names follow the three header fields and are written only for unlocked tabs, so tabNames
        // must have at least unlockedTabs entries.
        buf.writeInt(menu.unlockedTabs);
        buf.writeInt(menu.activeTab);
        buf.writeBoolean(menu.autoSortEnabled);
        for (int i = 0; i < menu.unlockedTabs; i++) {
            buf.method_10814(menu.tabNames[i]);
        }
        NetworkManager.sendToPlayer(player, UPDATE_WAREHOUSE, buf);
    }

    /** Each currency group's total: the warehouse plus the player's inventory, as WarehouseMenu counts it. */
    public static void sendCurrencyBalances(class_3222 player) {
        class_2540 buf = buffer();
        Map<String, ModConfig.CurrencyGroup> groups = ModConfig.get().currencyGroups;
        buf.writeInt(groups.size());
        groups.forEach((group, currency) -> {
            // Starts from the stored total, which is 0 while the database is closed, then adds
            // matching stacks from every slot index below method_5439. Only the first matching
            // denomination counts.
            long total = GalreRiaMod.getAPI().countCurrency(player.method_5667(), group);
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                class_1799 stack = player.method_31548().method_5438(i);
                if (stack.method_7960()) continue;
                String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                for (ModConfig.CurrencyDenomination denom : currency.denominations) {
                    if (denom.item.equals(itemId)) {
                        // The cast keeps count times value in long arithmetic; e.g. 3 stored
                        // emeralds and 2 carried iron ingots give 3 + 20 = 23 for group c.
                        total += (long) stack.method_7947() * denom.value;
                        break;
                    }
                }
            }
            buf.method_10814(group);
            // After the group count, each entry is a group name followed by its total.
            buf.writeLong(total);
        });
        NetworkManager.sendToPlayer(player, CURRENCY_BALANCES, buf);
    }

    public static void sendAveragePrices(class_3222 player) {
        class_2540 buf = buffer();
        // Needs the open database. The map goes out as a count followed by item-price pairs, e.g.
        // 1, minecraft:diamond, 15.0.
        Map<String, Double> prices = DatabaseManager.getAveragePrices();
        buf.writeInt(prices.size());
        prices.forEach((item, price) -> {
            buf.method_10814(item);
            buf.writeDouble(price);
        });
        NetworkManager.sendToPlayer(player, AVERAGE_PRICES, buf);
    }
}
