/*
 * Drives the mod end to end against real files in the working folder. One shared server and an
 * admin player start once, and each test joins its own player so stored warehouses do not collide.
 * Helpers run commands, deliver client packets and read menu slots. Tests that close the database,
 * rewrite the config or fill the admin's hand put these back before returning, since later tests
 * reuse them.
 */
package com.galreria.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;
import com.mojang.authlib.GameProfile;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.menu.MenuRegistry;
import io.netty.buffer.Unpooled;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs the mod in the stand-in server, in target/test-run, as players and admins use it. */
class WarehouseTest {
    static final String ADMIN = "/rpg_warehouse admin ";
    static MinecraftServer server;
    static class_3222 admin;

    @BeforeAll
    static void start() throws Exception {
        // Old database, config and backup files are removed so counts and file lookups start from
        // nothing.
        Files.deleteIfExists(Path.of("galreria_warehouse.db"));
        Files.deleteIfExists(Path.of("config/galreria_storage.json"));
        for (String dir : List.of("backups", "Player Warehouse Backups")) {
            for (File old : new File(dir).listFiles() == null ? new File[0] : new File(dir).listFiles()) old.delete();
        }
        server = new MinecraftServer();
        server.start();
        // The true flag is what lets Admin run admin commands; Alice, joined with false, is
        // refused them in the first test.
        admin = server.join("Admin", true);
    }

    /** The messages that running the command sends to the player, or to the console for null. */
    static String run(class_3222 player, String command) {
        // Both outputs are cleared first, so only this command's messages come back, formatted as
        // a list such as [Player not found.].
        server.console.clear();
        if (player != null) player.field_13987.sent.clear();
        server.runCommand(player, command);
        // Only class_7439 packets count as messages; anything else the player receives is ignored.
        return (player == null ? server.console.stream() : player.field_13987.sent.stream().filter(p -> p instanceof class_7439).map(p -> ((class_7439) p).content()))
            .map(class_2561::getString).toList().toString();
    }

    static WarehouseMenu open(class_3222 player) {
        run(player, "/rpg_warehouse open");
        return (WarehouseMenu) player.field_7512;
    }

    static void send(class_3222 player, class_2960 id, Consumer<class_2540> writer) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        writer.accept(buf);
        // Delivers the buffer as a packet from this player's client.
        NetworkManager.receiveFromClient(player, id, buf);
    }

    static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(new class_2960(id)), count);
    }

    /** The stacks in those menu slots, as "[count item, ...]" without the minecraft namespace. */
    static String at(WarehouseMenu menu, int... slots) {
        return java.util.Arrays.stream(slots).mapToObj(i -> menu.field_7761.get(i).method_7677()).toList().toString().replace("minecraft:", "");
    }

    static List<String> packets(class_3222 player) {
        return player.field_13987.sent.stream().filter(p -> p instanceof class_2658).map(p -> ((class_2658) p).id().method_12832()).toList();
    }

    static void sql(String statement) throws Exception {
        // A second connection to the same file plants rows that DatabaseManager has no method for
        // writing, such as locked slots and prices.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:galreria_warehouse.db")) {
            db.createStatement().execute(statement);
        }
    }

    @Test
    void openIsForPlayersWithTheDatabaseOpenAndAdminIsForOps() {
        class_3222 alice = server.join("Alice", false);
        WarehouseMenu menu = open(alice);
        // sent index 2 is the screen packet, which comes after config_sync and sync_theme.
        assertEquals("Warehouse - Alice", ((class_3944) alice.field_13987.sent.get(2)).title().getString());
        assertEquals(54 + 36 + 11, menu.field_7761.size());
        assertEquals("[Unknown or incomplete command]", run(alice, ADMIN + "tab-count Alice"));
        assertEquals("[Alice has 1 unlocked tabs.]", run(admin, ADMIN + "tab-count Alice"));
        assertEquals("[Only players can use this command.]", run(null, "/rpg_warehouse open"));
        // After close, open reports the not-ready message; init reopens the database for the other
        // tests.
        DatabaseManager.close();
        assertTrue(run(alice, "/rpg_warehouse open").contains("database is not ready"));
        DatabaseManager.init();
    }

    @Test
    void itemsStayPerTabAcrossOpens() {
        class_3222 carol = server.join("Carol", false);
        run(admin, ADMIN + "add-tab Carol");
        WarehouseMenu menu = open(carol);
        carol.method_31548().method_5447(0, stack("diamond", 5));
        // method_7593 on 54 + 27 and then on slot 3 moves the diamonds from inventory slot 0 to
        // warehouse slot 3.
        menu.method_7593(54 + 27, 0, class_1713.field_7790, carol);
        menu.method_7593(3, 0, class_1713.field_7790, carol);
        send(carol, ModPackets.CHANGE_TAB, buf -> buf.writeInt(1));
        menu.field_7761.get(0).method_48931(stack("iron_ingot", 2));
        // Carol has two tabs, 0 and 1, so asking for tab 2 leaves tab 1 active.
        send(carol, ModPackets.CHANGE_TAB, buf -> buf.writeInt(2));
        assertEquals(1, menu.activeTab);
        // After method_7346 both tabs are stored: reopening shows tab 0, and switching back shows
        // the iron from tab 1.
        carol.method_7346();
        assertEquals("[5 diamond, 0 air]", at(open(carol), 3, 0));
        send(carol, ModPackets.CHANGE_TAB, buf -> buf.writeInt(1));
        assertEquals("[0 air, 2 iron_ingot]", at((WarehouseMenu) carol.field_7512, 3, 0));
    }

    @Test
    void adminCommandsOnAPlayer() {
        class_3222 dave = server.join("Dave", false);
        assertEquals("[Dave already has only one tab.]", run(admin, ADMIN + "remove-tab Dave"));
        assertEquals("[Added a tab for Dave (now 2).]", run(admin, ADMIN + "add-tab Dave"));
        assertEquals("[Removed a tab from Dave (now 1).]", run(admin, ADMIN + "remove-tab Dave"));
        // Set straight to maxTabs, 10 by default, so add-tab refuses.
        DatabaseManager.setUnlockedTabs(dave.method_5667(), ModConfig.get().maxTabs);
        assertEquals("[Dave already has the maximum of 10 tabs.]", run(admin, ADMIN + "add-tab Dave"));

        DatabaseManager.saveItems(dave.method_5667(), 0, List.of(stack("apple", 7)));
        // check-player opens Dave's stored tab in the admin's own menu and writes an audit entry,
        // which is read back as the newest one.
        assertEquals("[Opened the warehouse of Dave.]", run(admin, ADMIN + "check-player Dave"));
        assertEquals("[7 apple]", at((WarehouseMenu) admin.field_7512, 0));
        assertTrue(DatabaseManager.getAuditLogs(1, 1).get(0).endsWith("Admin -> Dave: Checked/Edited Warehouse"));
        assertEquals("[Player not found.]", run(admin, ADMIN + "check-player Nobody"));
    }

    @Test
    void auditLogPagesNewestFirst() {
        // With eleven entries, page 1 holds entry 10 down to entry 1, newest first, so entry 0
        // falls onto page 2. Page 0 is rejected by the argument parser before any lookup.
        for (int i = 0; i < 11; i++) DatabaseManager.logAudit("Admin", "T", "entry " + i);
        String page = run(admin, ADMIN + "audit-log");
        assertTrue(page.startsWith("[Audit log, page 1:, [") && page.contains("T: entry 10, [") && page.endsWith("T: entry 1]"));
        assertTrue(run(admin, ADMIN + "audit-log 2").contains("T: entry 0,"));
        assertEquals("[No audit logs on page 999.]", run(admin, ADMIN + "audit-log 999"));
        assertEquals("[Integer must not be less than 1, found 0]", run(admin, ADMIN + "audit-log 0"));
    }

    @Test
    void backupsAndImports() throws Exception {
        class_3222 fay = server.join("Fay", false);
        class_3222 gus = server.join("Gus", false);
        class_1799 sword = stack("diamond_sword", 1);
        // A name and an enchantment in nbt show that tags survive both backup paths.
        sword.method_7980(class_2522.method_10718("{display:{Name:'\"Edge\"'},Enchantments:[{id:\"sharpness\",lvl:5s}]}"));
        DatabaseManager.saveItems(fay.method_5667(), 0, List.of(sword));
        run(null, ADMIN + "backup-complete-warehouse");
        try (Connection copy = DriverManager.getConnection("jdbc:sqlite:" + new File("backups").listFiles()[0])) {
            assertEquals("minecraft:diamond_sword", copy.createStatement().executeQuery("SELECT item_id FROM items WHERE uuid = '" + fay.method_5667() + "'").getString(1));
        }

        run(null, ADMIN + "backup-player Fay");
        String file = new File("Player Warehouse Backups").list((dir, name) -> name.startsWith("Fay_"))[0];
        // Fay's tab 0 is emptied so the import has something to restore.
        DatabaseManager.saveItems(fay.method_5667(), 0, List.of());
        assertEquals("[Imported the warehouse of Fay.]", run(null, ADMIN + "import-player Fay " + file));
        assertTrue(class_1799.method_31577(sword, DatabaseManager.getItems(fay.method_5667(), 0, 1).get(0)));
        // The file's uuid is Fay's, so a plain import onto Gus is refused and his tab stays empty;
        // force-import-player then copies Fay's sword to Gus.
        assertTrue(run(null, ADMIN + "import-player Gus \"" + file + "\"").contains("belongs to another player"));
        assertTrue(DatabaseManager.getItems(gus.method_5667(), 0, 1).get(0).method_7960());
        run(null, ADMIN + "force-import-player Gus " + file);
        assertTrue(class_1799.method_31577(sword, DatabaseManager.getItems(gus.method_5667(), 0, 1).get(0)));
        // An unknown file name gives importPlayerWarehouse's not-found reason after the command's
        // prefix.
        assertEquals("[Import failed: File not found: nope.json]", run(null, ADMIN + "import-player Gus nope.json"));
    }

    @Test
    void configReloadAndCurrencyCommands() throws Exception {
        Path file = Path.of("config/galreria_storage.json");
        // Edits the saved config in place so reload-config has a real change to pick up.
        Files.writeString(file, Files.readString(file).replace("\"rows\": 6", "\"rows\": 3"));
        run(admin, ADMIN + "reload-config");
        assertEquals(3, ModConfig.get().rows);
        assertTrue(packets(admin).contains("config_sync"));
        Files.writeString(file, "{ not json");
        // A file that does not parse makes the reload fail, and rows stays at 3 from the previous
        // load.
        assertTrue(run(admin, ADMIN + "reload-config").startsWith("[§cFailed to reload config"));
        assertEquals(3, ModConfig.get().rows);

        // With nothing in hand the command asks for an item. Once the gold nugget is held, it
        // becomes a c denomination worth 3.
        assertTrue(run(admin, ADMIN + "currency add c 3").startsWith("[Hold the item"));
        admin.method_31548().method_5447(0, stack("gold_nugget", 1));
        assertEquals("[Gold Nugget is now currency c with value 3.]", run(admin, ADMIN + "currency add c 3"));
        run(admin, ADMIN + "remove-default-currency");
        ModConfig.load();
        // After remove-default-currency and a reload, only group c is left, with the nugget as its
        // first denomination. Removing that last denomination then removes the group too.
        assertEquals("[c]", ModConfig.get().currencyGroups.keySet().toString());
        assertEquals("minecraft:gold_nugget", ModConfig.get().currencyGroups.get("c").denominations.get(0).item);
        assertEquals("[Gold Nugget is no longer a currency.]", run(admin, ADMIN + "currency remove"));
        assertTrue(ModConfig.get().currencyGroups.isEmpty());
        assertEquals("[That item is not a currency.]", run(admin, ADMIN + "currency remove"));

        // Deleting the file lets load write the defaults again, and the admin's hand is emptied
        // for later tests.
        Files.delete(file);
        ModConfig.load();
        admin.method_31548().method_5447(0, class_1799.field_8037);
    }

    @Test
    void warehouseChestFacesTheAdminAndOpensTheUsersWarehouse() {
        admin.pos = new class_2338(5, 70, 5);
        admin.facing = class_2350.EAST;
        run(admin, ADMIN + "create-warehouse-chest");
        class_2680 state = server.world.method_8320(admin.pos);
        assertSame(ModRegistry.WAREHOUSE_CHEST.get(), state.method_26204());
        assertEquals(class_2350.EAST, state.method_11654(class_2741.field_12481));
        assertEquals("[Only players can use this command.]", run(null, ADMIN + "create-warehouse-chest"));
        class_3222 hal = server.join("Hal", false);
        // Hal calls method_9534 directly on the admin's chest with a null hit and still gets his
        // own warehouse.
        state.method_26204().method_9534(state, server.world, admin.pos, hal, class_1268.field_5808, null);
        assertEquals("Hal", ((WarehouseMenu) hal.field_7512).targetName);
    }

    @Test
    void menuActionsSentByTheClient() throws Exception {
        class_3222 ivy = server.join("Ivy", false);
        WarehouseMenu menu = open(ivy);
        // The string is written into its own buffer and copied in after the int. A blank name
        // leaves the default Tab 1, and a 40-character name is stored cut to 32.
        send(ivy, ModPackets.RENAME_TAB, buf -> buf.writeInt(0).writeBytes(new class_2540(Unpooled.buffer()).method_10814(" ")));
        assertEquals("Tab 1", menu.tabNames[0]);
        send(ivy, ModPackets.RENAME_TAB, buf -> buf.writeInt(0).writeBytes(new class_2540(Unpooled.buffer()).method_10814("x".repeat(40))));
        assertEquals(32, DatabaseManager.getTabName(ivy.method_5667(), 0).length());
        send(ivy, ModPackets.CHANGE_THEME, buf -> buf.method_10814("DARK"));
        // A theme change is sent back as sync_theme and is what the next open starts with.
        assertTrue(packets(ivy).contains("sync_theme"));
        menu = open(ivy);
        assertEquals("DARK", menu.theme);

        // Slot 0 of tab 0 is locked, so the dirt there stays in slot 0 through the sorts checked
        // here.
        sql("INSERT INTO locked_slots VALUES ('" + ivy.method_5667() + "', 0, 0)");
        menu.field_7761.get(0).method_48931(stack("dirt", 1));
        menu.field_7761.get(5).method_48931(stack("stone", 40));
        menu.field_7761.get(6).method_48931(stack("zeta:apple", 1));
        menu.field_7761.get(7).method_48931(stack("stone", 40));
        send(ivy, ModPackets.SORT, buf -> buf.method_10814("ALPHABETICAL"));
        // The two stacks of 40 stone merge into 64 and 16.
        assertEquals("[1 dirt, 1 zeta:apple, 64 stone, 16 stone]", at(menu, 0, 1, 2, 3));
        send(ivy, ModPackets.SORT, buf -> buf.method_10814("REVERSE_ALPHABETICAL"));
        assertEquals("[1 zeta:apple]", at(menu, 3));
        send(ivy, ModPackets.SORT, buf -> buf.method_10814("MATERIAL"));
        assertEquals("[1 dirt, 64 stone, 1 zeta:apple]", at(menu, 0, 1, 3));

        ivy.method_31548().method_5447(0, stack("stone", 10));
        ivy.method_31548().method_5447(1, stack("diamond", 3));
        send(ivy, ModPackets.QUICK_DEPOSIT, buf -> {});
        // Quick deposit merges the 10 carried stone into the stored stone, 16 + 10 = 26. The
        // diamonds, of which the warehouse holds none, stay in the inventory.
        assertEquals("[0 air, 26 stone]", at(menu, 54 + 27, 2));
        assertEquals("[3 diamond]", at(menu, 54 + 28));
        ivy.method_31548().method_5447(2, stack("stone", 60));
        send(ivy, ModPackets.QUICK_RESTOCK, buf -> {});
        // Restock tops the carried 60 stone up to 64 from the warehouse.
        assertEquals("[64 stone]", at(menu, 54 + 29));
        send(ivy, ModPackets.TOGGLE_AUTO_SORT, buf -> buf.writeBoolean(true));
        assertTrue(DatabaseManager.getAutoSort(ivy.method_5667()));
        assertEquals("[1 dirt, 1 zeta:apple]", at(menu, 0, 1));
    }

    @Test
    void inventoryCraftingAndTrashInTheMenu() {
        class_3222 jo = server.join("Jo", false);
        WarehouseMenu menu = open(jo);
        jo.method_31548().method_5447(9, stack("oak_log", 2));
        // field_7794 on menu slot 54 (inventory slot 9), followed by two field_7790 calls, moves
        // the logs into 54 + 37, which yields 4 planks at 54 + 36.
        menu.method_7593(54, 0, class_1713.field_7794, jo);
        menu.method_7593(0, 0, class_1713.field_7790, jo);
        menu.method_7593(54 + 37, 0, class_1713.field_7790, jo);
        assertEquals("[4 oak_planks]", at(menu, 54 + 36));
        // field_7794 on 54 + 36 uses both logs and leaves 8 planks at 54 + 35.
        menu.method_7593(54 + 36, 0, class_1713.field_7794, jo);
        assertEquals("[8 oak_planks, 0 oak_log]", at(menu, 54 + 35, 54 + 37));
        menu.method_7593(54 + 35, 0, class_1713.field_7790, jo);
        // Planks moved into 54 + 46 do not stay there.
        menu.method_7593(54 + 46, 0, class_1713.field_7790, jo);
        assertEquals("[0 air]", at(menu, 54 + 46));
        menu.field_7761.get(54 + 38).method_48931(stack("stick", 3));
        menu.field_7761.get(1).method_48931(stack("coal", 4));
        // After method_7346 the stick left at 54 + 38 is among the world's dropped items, while
        // the coal in warehouse slot 1 is stored in tab 0.
        jo.method_7346();
        assertEquals("3 minecraft:stick", server.world.droppedItems.get(server.world.droppedItems.size() - 1).stack().toString());
        assertEquals("4 minecraft:coal", DatabaseManager.getItems(jo.method_5667(), 0, 2).get(1).toString());

        open(jo);
        class_3944 screen = (class_3944) jo.field_13987.sent.get(2);
        class_1657 client = new class_1657(new class_1937(true), new GameProfile(jo.method_5667(), "Jo"));
        // Builds the client-side menu from the screen packet's payload, which must give the same
        // uuid, a 9 by 6 size and 101 slots.
        WarehouseMenu clientMenu = (WarehouseMenu) ((MenuRegistry.ExtendedMenuType<?>) screen.type()).factory.create(screen.syncId(), client.method_31548(), screen.buf());
        assertEquals(List.of(jo.method_5667(), 9, 6, 101), List.of(clientMenu.targetUuid, clientMenu.columns, clientMenu.rows, clientMenu.field_7761.size()));
    }

    @Test
    void stateConfigThemeBalancesAndPricesAreSent() throws Exception {
        class_3222 kim = server.join("Kim", false);
        // Two diamond prices, 10 and 20, average to 15.0 in the average_prices packet.
        sql("INSERT INTO item_prices VALUES ('minecraft:diamond', 10), ('minecraft:diamond', 20)");
        DatabaseManager.saveItems(kim.method_5667(), 1, List.of(stack("emerald", 3)));
        kim.method_31548().method_5447(4, stack("iron_ingot", 2));
        open(kim);
        server.tick();
        assertEquals(List.of("config_sync", "sync_theme", "update_warehouse", "average_prices", "currency_balances"), packets(kim));
        class_2540 prices = ((class_2658) kim.field_13987.sent.get(4)).buf();
        assertEquals(List.of(1, "minecraft:diamond", 15.0), List.of(prices.readInt(), prices.method_19772(), prices.readDouble()));
        class_2540 balances = ((class_2658) kim.field_13987.sent.get(5)).buf();
        // Three groups; c is 3 stored emeralds at 1 plus 2 carried iron ingots at 10, so 23.
        assertEquals(List.of(3, "c", 23L), List.of(balances.readInt(), balances.method_19772(), balances.readLong()));
        kim.field_13987.sent.clear();
        server.tick();
        // A tick with nothing changed sends nothing; a new emerald in the inventory makes the next
        // tick resend the balances.
        assertEquals(List.of(), packets(kim));
        kim.method_31548().method_5447(5, stack("emerald", 1));
        server.tick();
        assertEquals(List.of("currency_balances"), packets(kim));
    }
}
