/*
 * Builds and registers a Brigadier command tree under one root literal. The tree has an "open"
 * branch for players and an "admin" branch gated by method_9259(2). Each handler reads its
 * arguments from the CommandContext, works through DatabaseManager or the shared ModConfig object,
 * and replies to the source with translation keys. Most admin handlers write an audit entry only
 * after the action succeeds. Handlers return 1 on success and 0 on refusal or failure. Currency
 * handlers change ModConfig in place, save it, then call syncCurrenciesToAll so every online
 * player gets the new balances and config.
 */
package com.galreria.storage.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Holds only static handlers and keeps no state of its own; all lasting state lives in
 * DatabaseManager and ModConfig.
 */
public class WarehouseCommands {

    /**
     * Registers the whole tree under "rpg_warehouse". Calling it again adds the same literal
     * again, and Brigadier merges it into the existing node.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(buildWarehouseCommand("rpg_warehouse"));
    }

    /**
     * The requires check on "admin" covers every child node, so no admin handler checks permission
     * itself. Each "target" argument can resolve to several profiles. audit-log has two executes:
     * with no page it uses 1, and integer(1) makes the parser reject pages below 1. import-player
     * and force-import-player share one handler and differ only in the force flag.
     */
    private static LiteralArgumentBuilder<class_2168> buildWarehouseCommand(String literal) {
        return class_2170.method_9247(literal)
            .then(class_2170.method_9247("open")
                .executes(WarehouseCommands::openSelfWarehouse)
            )
            .then(class_2170.method_9247("admin")
                .requires(source -> source.method_9259(2)) // OP only
                .then(class_2170.method_9247("check-player")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .executes(WarehouseCommands::adminCheckPlayer)
                    )
                )
                .then(class_2170.method_9247("tab-count")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .executes(WarehouseCommands::adminTabCount)
                    )
                )
                .then(class_2170.method_9247("add-tab")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .executes(WarehouseCommands::adminAddTab)
                    )
                )
                .then(class_2170.method_9247("remove-tab")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .executes(WarehouseCommands::adminRemoveTab)
                    )
                )
                .then(class_2170.method_9247("create-warehouse-chest")
                    .executes(WarehouseCommands::adminCreateChest)
                )
                .then(class_2170.method_9247("audit-log")
                    .executes(ctx -> adminAuditLog(ctx, 1))
                    .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                        .executes(ctx -> adminAuditLog(ctx, IntegerArgumentType.getInteger(ctx, "page")))
                    )
                )
                .then(class_2170.method_9247("backup-complete-warehouse")
                    .executes(WarehouseCommands::adminBackupComplete)
                )
                .then(class_2170.method_9247("backup-player")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .executes(WarehouseCommands::adminBackupPlayer)
                    )
                )
                .then(class_2170.method_9247("import-player")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .then(class_2170.method_9244("backup_file", StringArgumentType.string())
                            .executes(ctx -> adminImportPlayer(ctx, false))
                        )
                    )
                )
                .then(class_2170.method_9247("force-import-player")
                    .then(class_2170.method_9244("target", class_2191.method_9329())
                        .then(class_2170.method_9244("backup_file", StringArgumentType.string())
                            .executes(ctx -> adminImportPlayer(ctx, true))
                        )
                    )
                )
                .then(class_2170.method_9247("remove-default-currency")
                    .executes(WarehouseCommands::adminRemoveDefaultCurrency)
                )
                .then(class_2170.method_9247("reload-config")
                    .executes(WarehouseCommands::adminReloadConfig)
                )
                .then(class_2170.method_9247("currency")
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("type", StringArgumentType.string())
                            .then(class_2170.method_9244("value", IntegerArgumentType.integer(1))
                                .executes(WarehouseCommands::adminAddCurrency)
                            )
                        )
                    )
                    .then(class_2170.method_9247("remove")
                        .executes(WarehouseCommands::adminRemoveCurrency)
                    )
                )
            );
    }

    // ---- /rpg_warehouse open ----

    private static int openSelfWarehouse(CommandContext<class_2168> context) {
        // Declared outside the try so the steps after the catch can use it.
        class_3222 player;
        try {
            // Any exception here is treated as a source with no player behind it, and the handler
            // replies only_players.
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.only_players"));
            return 0;
        }

        // Checked before opening, so no menu is built while the database cannot serve it.
        if (!DatabaseManager.isReady()) {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.db_not_ready"));
            return 0;
        }

        try {
            // Admins use the same open method with another player's UUID and name; here the caller
            // is both viewer and owner.
            WarehouseMenu.open(player, player.method_5667(), player.method_5820());
            return 1;
        } catch (Exception e) {
            // The reply carries only the exception message, and the full stack trace goes to
            // standard error.
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.open_fail", e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    // ---- /rpg_warehouse admin check-player ----

    private static int adminCheckPlayer(CommandContext<class_2168> context) {
        try {
            // This sits inside the try, unlike in openSelfWarehouse, so a source with no player
            // gets error_occurred instead of only_players.
            class_3222 admin = context.getSource().method_9207();
            // The argument can match several profiles or none, so the empty case is handled before
            // next() is called.
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            // Only the first profile in iteration order is used, and any others matched by the
            // selector are ignored.
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // Opens the target's warehouse with the admin as viewer through the same menu the
            // owner uses, which is why the audit text says "Checked/Edited".
            WarehouseMenu.open(admin, targetUuid, targetName);

            // Runs only if open returned without throwing, so a failed open leaves no audit entry.
            DatabaseManager.logAudit(admin.method_5820(), targetName, "Checked/Edited Warehouse");
            // Passes true here as the other admin actions do; the audit-log listing passes false.
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.admin_check_success", targetName), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin tab-count ----

    private static int adminTabCount(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // Read straight from the database; the player's menu is not involved.
            int count = DatabaseManager.getUnlockedTabs(targetUuid);
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.tab_count", targetName, count), true);

            // When the source has no entity, "Server" is recorded as the actor.
            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            // The audit entry is written even for this read-only query.
            DatabaseManager.logAudit(adminName, targetName, "Queried tab count (Total: " + count + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin add-tab ----

    private static int adminAddTab(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // This is a separate read followed by a write. For example, with maxTabs 5: current 4
            // is written as 5, while current 5 (or more) is refused with max_tabs.
            int current = DatabaseManager.getUnlockedTabs(targetUuid);
            int max = ModConfig.get().maxTabs;
            if (current >= max) {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.max_tabs", targetName, max));
                return 0;
            }

            DatabaseManager.setUnlockedTabs(targetUuid, current + 1);
            // current is effectively final, so the lambda can capture it; the new total is worked
            // out again as current + 1.
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.add_tab_success", targetName, (current + 1)), true);

            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Added 1 tab (New total: " + (current + 1) + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin remove-tab ----

    private static int adminRemoveTab(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            int current = DatabaseManager.getUnlockedTabs(targetUuid);
            // One is the floor. Current 2 becomes 1, and current 1 or a stored 0 is refused with
            // min_tabs without writing.
            if (current <= 1) {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.min_tabs", targetName));
                return 0;
            }

            DatabaseManager.setUnlockedTabs(targetUuid, current - 1);
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.remove_tab_success", targetName, (current - 1)), true);

            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Removed 1 tab (New total: " + (current - 1) + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin create-warehouse-chest ----

    private static int adminCreateChest(CommandContext<class_2168> context) {
        // A player is required because the chest's position and facing come from the admin.
        class_3222 admin;
        try {
            admin = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.only_players"));
            return 0;
        }

        try {
            // The chest replaces whatever block is at the admin's own block position; nothing
            // checks what is there first.
            class_2338 pos = admin.method_24515();
            // The chest's FACING property is set from this value.
            class_2350 facing = admin.method_5735();

            // Place block with player direction
            class_2680 state = ModRegistry.WAREHOUSE_CHEST.get().method_9564()
                .method_11657(WarehouseChestBlock.FACING, facing);
            // Sets the block state in the admin's current world, with the facing already applied
            // to the default state.
            admin.method_37908().method_8652(pos, state, 3);

            // The reply gives the coordinates and the facing constant's name so the admin can find
            // the chest.
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.chest_create_success", pos.method_10263(), pos.method_10264(), pos.method_10260(), facing.name()), true);

            String adminName = admin.method_5820();
            // "N/A" fills the target column because no player is affected.
            DatabaseManager.logAudit(adminName, "N/A", "Created Warehouse Chest at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260());

            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.chest_create_fail", e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    // ---- /rpg_warehouse admin audit-log ----

    private static int adminAuditLog(CommandContext<class_2168> context, int page) {
        // Asks for the given page with ten entries per page; DatabaseManager decides how a page
        // number maps to stored rows.
        List<String> logs = DatabaseManager.getAuditLogs(page, 10);
        // An empty page returns 1, so asking past the last page is reported but not treated as a
        // failure.
        if (logs.isEmpty()) {
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.audit_no_logs", page), false);
            return 1;
        }

        context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.audit_header", page), false);
        for (String log : logs) {
            // Each entry is sent as literal text, not a translation key, so it shows exactly as
            // stored. Viewing the log writes no audit entry.
            context.getSource().method_9226(() -> class_2561.method_43470(log), false);
        }

        return 1;
    }

    // ---- /rpg_warehouse admin backup-complete-warehouse ----

    private static int adminBackupComplete(CommandContext<class_2168> context) {
        // The stamp is digits for year, month and day, a dash, then hour, minute and second in the
        // server's default time zone, so names sort by time as text. No try wraps this handler, so
        // exceptions go to the dispatcher.
        String serverTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        boolean success = DatabaseManager.backupCompleteDatabase(serverTime);
        if (success) {
            context.getSource().method_9226(() -> class_2561.method_43471("galreria.msg.backup_db_success"), true);
            String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
            // "SYSTEM" is the target because the backup covers every player.
            DatabaseManager.logAudit(adminName, "SYSTEM", "Backup Complete Database");
            return 1;
        } else {
            context.getSource().method_9213(class_2561.method_43471("galreria.msg.backup_db_fail"));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin backup-player ----

    private static int adminBackupPlayer(CommandContext<class_2168> context) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // A fresh stamp per call; two backups within the same second get the same stamp.
            String serverTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            // Success is reported only by the boolean; any exception thrown is caught below as
            // error_occurred.
            boolean success = DatabaseManager.backupPlayerWarehouse(targetUuid, targetName, serverTime);
            if (success) {
                context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.backup_player_success", targetName), true);
                String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
                DatabaseManager.logAudit(adminName, targetName, "Backup Player Warehouse");
                return 1;
            } else {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.backup_player_fail"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin import-player ----

    private static int adminImportPlayer(CommandContext<class_2168> context, boolean force) {
        try {
            Collection<GameProfile> profiles = class_2191.method_9330(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // The argument is a Brigadier string, so a file name with spaces must be quoted.
            String fileName = StringArgumentType.getString(context, "backup_file");
            // A relative path, resolved against the server's working directory.
            File backupDir = new File("Player Warehouse Backups");
            File backupFile = new File(backupDir, fileName);

            // The result is a status string. "SUCCESS" and "UUID_MISMATCH" get their own replies,
            // and any other value is shown as-is in import_player_fail. What force changes is
            // decided inside DatabaseManager.
            String result = DatabaseManager.importPlayerWarehouse(targetUuid, backupFile, force);
            if (result.equals("SUCCESS")) {
                context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.import_player_success", targetName), true);
                String adminName = context.getSource().method_9228() != null ? context.getSource().method_9228().method_5820() : "Server";
                // The audit text records whether the forced or the normal path was used.
                DatabaseManager.logAudit(adminName, targetName, "Import Player Warehouse (" + (force ? "FORCED" : "NORMAL") + ")");
                return 1;
            } else if (result.equals("UUID_MISMATCH")) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.uuid_mismatch"));
                return 0;
            } else {
                context.getSource().method_9213(class_2561.method_43469("galreria.msg.import_player_fail", result));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- /rpg_warehouse admin remove-default-currency ----

    private static int adminRemoveDefaultCurrency(CommandContext<class_2168> context) {
        ModConfig config = ModConfig.get();
        // Cleared first, so the saved file holds false even when no listed denomination is
        // present.
        config.useDefaultCurrencies = false;

        // Remove known default denominations
        removeDenom(config, "c", "minecraft:emerald");
        removeDenom(config, "c", "minecraft:copper_ingot");
        removeDenom(config, "c", "minecraft:iron_ingot");
        removeDenom(config, "c", "minecraft:gold_ingot");
        removeDenom(config, "c", "minecraft:diamond");
        removeDenom(config, "c", "minecraft:netherite_scrap");
        removeDenom(config, "c", "minecraft:netherite_ingot");
        removeDenom(config, "m", "minecraft:lapis_lazuli");
        removeDenom(config, "e", "minecraft:redstone");

        // No try wraps this handler, so a failing save throws before any player is synced and
        // before the success reply.
        ModConfig.save();
        syncCurrenciesToAll(context);
        context.getSource().method_9226(() -> class_2561.method_43471("galreria.msg.remove_default_currency_success"), true);
        return 1;
    }

    /**
     * Removes every denomination in the named group that uses itemId, then deletes the group if it
     * is now empty. For example, a group "m" holding only lapis is removed entirely. A group name
     * not in the map does nothing.
     */
    private static void removeDenom(ModConfig config, String groupName, String itemId) {
        ModConfig.CurrencyGroup group = config.currencyGroups.get(groupName);
        if (group != null) {
            group.denominations.removeIf(d -> d.item.equals(itemId));
            if (group.denominations.isEmpty()) {
                config.currencyGroups.remove(groupName);
            }
        }
    }

    // ---- /rpg_warehouse admin currency add/remove ----

    private static int adminAddCurrency(CommandContext<class_2168> context) {
        try {
            class_3222 admin = context.getSource().method_9207();
            // The held stack is read directly; an empty hand is refused with must_hold_item_add.
            class_1799 stack = admin.method_6047();
            if (stack.method_7960()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.must_hold_item_add"));
                return 0;
            }

            String type = StringArgumentType.getString(context, "type");
            int value = IntegerArgumentType.getInteger(context, "value");
            // The item's registry id as a namespaced string, the same form as the ids in
            // adminRemoveDefaultCurrency.
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

            ModConfig config = ModConfig.get();
            // Strips the item from every group first, so afterwards it belongs only to "type". For
            // example, an item worth 10 in "c", added as "x" with value 50, leaves "c" and joins
            // "x" at 50. Groups emptied by this loop are kept, unlike in the remove paths.
            for (ModConfig.CurrencyGroup group : config.currencyGroups.values()) {
                group.denominations.removeIf(d -> d.item.equals(itemId));
            }

            // A new type name creates an empty group, which then receives the denomination.
            ModConfig.CurrencyGroup group = config.currencyGroups.computeIfAbsent(type, k -> new ModConfig.CurrencyGroup());
            // Appended at the end of the group's list.
            group.denominations.add(new ModConfig.CurrencyDenomination(itemId, value));
            ModConfig.save();
            syncCurrenciesToAll(context);

            // The reply uses the held stack's display name along with the type and value.
            context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.add_currency_success", stack.method_7964(), type, value), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    private static int adminRemoveCurrency(CommandContext<class_2168> context) {
        try {
            class_3222 admin = context.getSource().method_9207();
            class_1799 stack = admin.method_6047();
            if (stack.method_7960()) {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.must_hold_item_remove"));
                return 0;
            }

            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            ModConfig config = ModConfig.get();

            boolean removed = false;
            // Iterates over a copy of the entry set, because removing a group from currencyGroups
            // during direct iteration would throw ConcurrentModificationException.
            for (Map.Entry<String, ModConfig.CurrencyGroup> entry : new HashSet<>(config.currencyGroups.entrySet())) {
                ModConfig.CurrencyGroup group = entry.getValue();
                // removeIf returns true only if at least one denomination used this item.
                boolean matches = group.denominations.removeIf(d -> d.item.equals(itemId));
                if (matches) {
                    removed = true;
                    // Only a group that just lost an entry and is now empty is deleted; groups
                    // that were already empty stay.
                    if (group.denominations.isEmpty()) {
                        config.currencyGroups.remove(entry.getKey());
                    }
                }
            }

            // Saves and syncs only when something changed; otherwise the config file is left alone
            // and item_not_currency is returned.
            if (removed) {
                ModConfig.save();
                syncCurrenciesToAll(context);
                context.getSource().method_9226(() -> class_2561.method_43469("galreria.msg.remove_currency_success", stack.method_7964()), true);
                return 1;
            } else {
                context.getSource().method_9213(class_2561.method_43471("galreria.msg.item_not_currency"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43469("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    // ---- Shared helpers ----

    private static void syncCurrenciesToAll(CommandContext<class_2168> context) {
        // Sends balances and then config to each online player. Any exception ends the loop
        // quietly, so players later in the list get nothing, and the calling command still reports
        // success.
        try {
            for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
                ModPackets.sendCurrencyBalances(player);
                ModPackets.sendConfigSync(player);
            }
        } catch (Exception ignored) {}
    }

    // ---- /rpg_warehouse admin reload-config ----

    private static int adminReloadConfig(CommandContext<class_2168> context) {
        try {
            // Rereads the config from disk before syncing. The replies here are literal strings,
            // not translation keys, and this handler writes no audit entry.
            ModConfig.load();
            syncCurrenciesToAll(context);
            context.getSource().method_9226(() -> class_2561.method_43470("§aConfig reloaded successfully and currencies synced to all players!"), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("§cFailed to reload config: " + e.getMessage()));
            return 0;
        }
    }
}
