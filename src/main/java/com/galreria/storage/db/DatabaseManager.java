/*
 * Stores every warehouse record in SQLite behind one static connection that init opens and close
 * drops; isReady only reports whether it exists. All SQL goes through prepare, query, update and
 * tx, which turn checked failures into RuntimeException. Writes that span several statements run
 * in tx so they commit or roll back together. Player backups and imports walk PLAYER_TABLES.
 */
package com.galreria.storage.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** The mod's storage: one SQLite file in the working folder, open while the server runs. */
public class DatabaseManager {
    /**
     * Each entry is appended to CREATE TABLE IF NOT EXISTS, so existing tables are kept as they
     * are. The players defaults (1, 0, VANILLA) match the fallbacks the getters return when no row
     * exists.
     */
    private static final String[] SCHEMA = {
        "players(uuid TEXT PRIMARY KEY,unlocked_tabs INTEGER DEFAULT 1,auto_sort INTEGER DEFAULT 0,theme TEXT DEFAULT 'VANILLA')",
        "tab_names(uuid TEXT,tab INTEGER,name TEXT,PRIMARY KEY(uuid,tab))",
        "items(uuid TEXT,tab INTEGER,slot INTEGER,item_id TEXT,count INTEGER,nbt TEXT,PRIMARY KEY(uuid,tab,slot))",
        "locked_slots(uuid TEXT,tab INTEGER,slot INTEGER,PRIMARY KEY(uuid,tab,slot))",
        "audit_log(id INTEGER PRIMARY KEY AUTOINCREMENT,time INTEGER,admin TEXT,target TEXT,action TEXT)",
        "item_prices(item_id TEXT,price REAL)"
    };
    // Per-player tables and their columns besides uuid, for backup and import
    private static final String[][] PLAYER_TABLES = {
        {"players", "unlocked_tabs,auto_sort,theme"}, {"tab_names", "tab,name"},
        {"items", "tab,slot,item_id,count,nbt"}, {"locked_slots", "tab,slot"}
    };
    /**
     * serializeNulls keeps null columns, such as an item without nbt, as explicit JSON nulls in
     * player backups.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    private static Connection conn;

    private interface Row<T> { T read(ResultSet rs) throws Exception; }
    private interface Work { void run() throws Exception; }

    public static void init() {
        try {
            conn = DriverManager.getConnection("jdbc:sqlite:galreria_warehouse.db");
            for (String table : SCHEMA) update("CREATE TABLE IF NOT EXISTS " + table);
        } catch (Exception e) {
            // A start that fails partway is closed again, so isReady reports false and no
            // connection is left without its tables.
            e.printStackTrace();
            close();
        }
    }

    public static void close() {
        try { if (conn != null) conn.close(); } catch (SQLException e) { e.printStackTrace(); }
        conn = null;
    }

    public static boolean isReady() { return conn != null; }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        // Parameters are 1-based. UUIDs are bound in string form because every uuid column is
        // TEXT, so lookups match rows written the same way.
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i] instanceof UUID ? params[i].toString() : params[i]);
        return ps;
    }

    private static RuntimeException unchecked(Exception e) {
        // RuntimeExceptions pass through unchanged; others are wrapped with the original as cause,
        // which importPlayerWarehouse reads back for its message.
        return e instanceof RuntimeException r ? r : new RuntimeException(e);
    }

    private static <T> List<T> query(String sql, Row<T> row, Object... params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            // Each row goes through row. Callers that fill their own map or list use it only for
            // that side effect and ignore the returned list.
            List<T> out = new ArrayList<>();
            while (rs.next()) out.add(row.read(rs));
            return out;
        } catch (Exception e) {
            throw unchecked(e);
        }
    }

    private static void update(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            throw unchecked(e);
        }
    }

    // One transaction, rolled back on any failure
    private static void tx(Work work) {
        try {
            // Autocommit is off only while work runs and is always restored in finally, so later
            // single updates commit on their own again. A failure rolls back before rethrowing,
            // which leaves the old rows of a failed save or import in place.
            conn.setAutoCommit(false);
            try {
                work.run();
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                throw e;
            } finally {
                conn.setAutoCommit(true);
            }
        } catch (Exception e) {
            throw unchecked(e);
        }
    }

    private static <T> T getPlayer(UUID uuid, String col, Row<T> row, T def) {
        List<T> list = query("SELECT " + col + " FROM players WHERE uuid=?", row, uuid);
        return list.isEmpty() ? def : list.get(0);
    }

    private static void setPlayer(UUID uuid, String col, Object value) {
        // This upsert names only one column. A new player's other columns take their schema
        // defaults, and an existing player's other columns stay untouched; e.g. setAutoSort on an
        // unknown uuid stores auto_sort 1 with unlocked_tabs 1 and theme VANILLA.
        update("INSERT INTO players (uuid," + col + ") VALUES (?,?) ON CONFLICT(uuid) DO UPDATE SET " + col + "=excluded." + col, uuid, value);
    }

    public static int getUnlockedTabs(UUID uuid) { return getPlayer(uuid, "unlocked_tabs", r -> r.getInt(1), 1); }
    public static void setUnlockedTabs(UUID uuid, int tabs) { setPlayer(uuid, "unlocked_tabs", tabs); }
    public static boolean getAutoSort(UUID uuid) { return getPlayer(uuid, "auto_sort", r -> r.getInt(1) != 0, false); }
    public static void setAutoSort(UUID uuid, boolean enabled) { setPlayer(uuid, "auto_sort", enabled ? 1 : 0); }
    public static String getPlayerTheme(UUID uuid) { return getPlayer(uuid, "theme", r -> r.getString(1), "VANILLA"); }
    public static void setPlayerTheme(UUID uuid, String theme) { setPlayer(uuid, "theme", theme); }

    public static String getTabName(UUID uuid, int tab) {
        List<String> names = query("SELECT name FROM tab_names WHERE uuid=? AND tab=?", r -> r.getString(1), uuid, tab);
        return names.isEmpty() ? null : names.get(0);
    }

    public static void setTabName(UUID uuid, int tab, String name) {
        update("INSERT OR REPLACE INTO tab_names (uuid,tab,name) VALUES (?,?,?)", uuid, tab, name);
    }

    public static class_2371<class_1799> getItems(UUID uuid, int tab, int size) {
        // Starts as size copies of field_8037, so slots without a stored row keep that value.
        class_2371<class_1799> list = class_2371.method_10213(size, class_1799.field_8037);
        // Only slots 0 to size-1 are read, so stored rows beyond the requested size cannot index
        // past the list; e.g. size 1 reads just slot 0.
        query("SELECT slot,item_id,count,nbt FROM items WHERE uuid=? AND tab=? AND slot BETWEEN 0 AND ?", r -> {
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(r.getString(2))), r.getInt(3));
            if (r.getString(4) != null) stack.method_7980(class_2522.method_10718(r.getString(4)));
            return list.set(r.getInt(1), stack);
        }, uuid, tab, size - 1);
        return list;
    }

    public static void saveItems(UUID uuid, int tab, List<class_1799> items) {
        // The whole tab is deleted and rewritten in one transaction. Stored slot numbers therefore
        // equal list positions, an empty list clears the tab, and a failure keeps the previous
        // contents.
        tx(() -> {
            update("DELETE FROM items WHERE uuid=? AND tab=?", uuid, tab);
            for (int i = 0; i < items.size(); i++) {
                class_1799 stack = items.get(i);
                if (stack.method_7960()) continue;
                class_2487 nbt = stack.method_7969();
                update("INSERT INTO items VALUES (?,?,?,?,?,?)", uuid, tab, i, class_7923.field_41178.method_10221(stack.method_7909()).toString(),
                        stack.method_7947(), nbt == null ? null : nbt.method_10714());
            }
        });
    }

    // False without a database (e.g. on a client), so slot checks never fail there
    public static boolean isSlotLocked(UUID uuid, int tab, int slot) {
        return isReady() && !query("SELECT 1 FROM locked_slots WHERE uuid=? AND tab=? AND slot=?", r -> 1, uuid, tab, slot).isEmpty();
    }

    public static Map<String, Long> getItemCounts(UUID uuid) {
        Map<String, Long> counts = new HashMap<>();
        // Sums count per item id over all tabs and slots. nbt is ignored, so differently tagged
        // stacks of one item add up together.
        query("SELECT item_id,SUM(count) FROM items WHERE uuid=? GROUP BY item_id", r -> counts.put(r.getString(1), r.getLong(2)), uuid);
        return counts;
    }

    public static Map<String, Double> getAveragePrices() {
        Map<String, Double> prices = new HashMap<>();
        // Averages all price rows of an item and skips NULL prices; rows of 10 and 20 give 15.0.
        query("SELECT item_id,AVG(price) FROM item_prices WHERE price IS NOT NULL GROUP BY item_id", r -> prices.put(r.getString(1), r.getDouble(2)));
        return prices;
    }

    public static void logAudit(String admin, String target, String action) {
        update("INSERT INTO audit_log (time,admin,target,action) VALUES (?,?,?,?)", System.currentTimeMillis(), admin, target, action);
    }

    public static List<String> getAuditLogs(int page, int pageSize) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Ties on time fall back to id, so entries from the same millisecond still list newest
        // first. The offset is (page - 1) * pageSize, clamped at 0: page 2 of size 10 skips 10
        // rows, and page 0 or below starts at the top.
        return query("SELECT time,admin,target,action FROM audit_log ORDER BY time DESC,id DESC LIMIT ? OFFSET ?",
                r -> "[" + fmt.format(new Date(r.getLong(1))) + "] " + r.getString(2) + " -> " + r.getString(3) + ": " + r.getString(4),
                pageSize, Math.max(0, (page - 1) * pageSize));
    }

    /**
     * Used by the backups, which report failure as false; the exception is printed, not thrown.
     */
    private static boolean attempt(Work work) {
        try {
            work.run();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean backupCompleteDatabase(String stamp) {
        return attempt(() -> {
            Files.createDirectories(Path.of("backups"));
            // VACUUM INTO writes a full copy of the open database to the stamped file in backups.
            update("VACUUM INTO ?", "backups/galreria_warehouse-" + stamp + ".db");
        });
    }

    public static boolean backupPlayerWarehouse(UUID uuid, String name, String stamp) {
        return attempt(() -> {
            // The root holds uuid and name, then one array per table whose rows are objects keyed
            // by column name; the uuid column is left out of rows because the root already holds
            // it.
            JsonObject root = new JsonObject();
            root.addProperty("uuid", uuid.toString());
            root.addProperty("name", name);
            for (String[] t : PLAYER_TABLES) {
                String[] cols = t[1].split(",");
                JsonArray rows = new JsonArray();
                query("SELECT " + t[1] + " FROM " + t[0] + " WHERE uuid=?", r -> {
                    JsonObject row = new JsonObject();
                    // Column i + 1 is cols[i] because the SELECT lists the same columns in the
                    // same order. Gson keeps numbers as numbers and nulls as JSON null.
                    for (int i = 0; i < cols.length; i++) row.add(cols[i], GSON.toJsonTree(r.getObject(i + 1)));
                    rows.add(row);
                    return null;
                }, uuid);
                root.add(t[0], rows);
            }
            Path dir = Files.createDirectories(Path.of("Player Warehouse Backups"));
            Files.writeString(dir.resolve(name + "_" + stamp + ".json"), GSON.toJson(root));
        });
    }

    // "SUCCESS", "UUID_MISMATCH" or a short failure reason
    public static String importPlayerWarehouse(UUID uuid, File file, boolean force) {
        try {
            if (!file.isFile()) return "File not found: " + file.getName();
            JsonObject root = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
            JsonElement id = root.get("uuid");
            // Without force, the file's uuid must be a primitive equal to the target, ignoring
            // case. force skips this check entirely, even when the uuid is absent.
            if (!force && (id == null || !id.isJsonPrimitive() || !uuid.toString().equalsIgnoreCase(id.getAsString()))) return "UUID_MISMATCH";
            tx(() -> {
                for (String[] t : PLAYER_TABLES) {
                    String[] cols = t[1].split(",");
                    // Every table is cleared for the target even when the file has no array for
                    // it. Rows are then written under the target uuid, never the file's, which is
                    // how a forced import copies one player's warehouse onto another.
                    update("DELETE FROM " + t[0] + " WHERE uuid=?", uuid);
                    if (!root.has(t[0])) continue;
                    for (JsonElement row : root.getAsJsonArray(t[0])) {
                        Object[] params = new Object[cols.length + 1];
                        params[0] = uuid;
                        for (int i = 0; i < cols.length; i++) {
                            JsonElement v = row.getAsJsonObject().get(cols[i]);
                            // JSON numbers are bound as long and everything else as a string; null
                            // or missing keys become SQL NULL.
                            params[i + 1] = v == null || v.isJsonNull() ? null : v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsLong() : v.getAsString();
                        }
                        // One placeholder for uuid plus one per column; the five item columns give
                        // (?,?,?,?,?,?).
                        update("INSERT INTO " + t[0] + " (uuid," + t[1] + ") VALUES (?" + ",?".repeat(cols.length) + ")", params);
                    }
                }
            });
            return "SUCCESS";
        } catch (Exception e) {
            // tx and update wrap the SQLException, so the cause carries the database's own
            // message. Only its first line is returned, or the class name when there is no
            // message.
            Throwable t = e.getCause() != null ? e.getCause() : e;
            return t.getMessage() != null ? t.getMessage().split("\n")[0] : t.getClass().getSimpleName();
        }
    }
}
