/*
 * Backs a storage screen whose grid shows one tab of another player's warehouse, plus the player's
 * inventory, a 3x3 crafting grid with a result slot, and a one-slot trash. The server constructor
 * loads tab names, settings and the active tab's items from DatabaseManager. The client
 * constructor rebuilds the same layout from the bytes that open() writes. Tab switches, sorting
 * and quick deposit or restock edit only the live grid container and write it back through
 * saveActiveTabToDatabase. Each method_7623 pass compares the current state with the last values
 * sent and pushes ModPackets updates only when something changed.
 */
package com.galreria.storage.inventory;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;

import dev.architectury.registry.menu.ExtendedMenuProvider;
import dev.architectury.registry.menu.MenuRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1715;
import net.minecraft.class_1731;
import net.minecraft.class_1734;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2653;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.class_7923;

import org.jetbrains.annotations.NotNull;

/**
 * Slot indices follow the order setupSlots adds them, with N as totalWarehouseSlots: 0 to N-1 are
 * the grid, N to N+35 the player inventory, N+36 the craft result, N+37 to N+45 the crafting grid
 * and N+46 the trash; the click guard, quick-move ranges and the result packet all depend on this
 * order.
 */
public class WarehouseMenu extends class_1703 {
    /**
     * Holds only the active tab; every other tab lives in DatabaseManager and is swapped in by
     * changeTabOnServer.
     */
    private final class_1277 warehouseContainer;
    private final class_1715 craftingContainer;
    private final class_1731 resultContainer;
    /**
     * Its setter always stores the empty stack, so anything put here is discarded at once.
     */
    private final class_1277 trashContainer;
    
    public final class_1661 playerInventory;
    
    public final UUID targetUuid;
    public final String targetName;
    public final int columns;
    public final int rows;
    public final int totalWarehouseSlots;
    public final boolean enableCraftingGrid;
    
    /**
     * Besides choosing the stored tab, this is the key of every slot-lock lookup, so locks follow
     * the tab being shown.
     */
    public int activeTab = 0;
    /**
     * Exclusive upper bound for changeTabOnServer and renameTabOnServer: with 3, only tabs 0 to 2
     * are accepted.
     */
    public int unlockedTabs = 1;
    public boolean autoSortEnabled = false;
    public String theme = "VANILLA";
    
    public final String[] tabNames = new String[64];
    public final Map<String, String> clientLockedSlots = new HashMap<>();

    /**
     * These hold the values last sent by method_7623, so an update packet goes out only when one
     * of them differs from the live fields.
     */
    private boolean firstSync = true;
    private int lastSyncedUnlockedTabs = -1;
    private int lastSyncedActiveTab = -1;
    private boolean lastSyncedAutoSort = false;
    private final String[] lastSyncedTabNames = new String[64];
    /**
     * Starts at -1, so the first pass sends balances unless the computed hash is exactly -1.
     */
    private long lastBalancesHash = -1;
    
    /**
     * Stays false while a constructor fills containers, so method_7609 and method_7623 return
     * early until every slot exists.
     */
    private boolean slotsReady = false;

    /**
     * Chooses the comparator used by sortActiveTab.
     */
    public enum SortMode {
        ALPHABETICAL, REVERSE_ALPHABETICAL, MATERIAL
    }

    /**
     * A grid slot that refuses both placing and taking while DatabaseManager marks its index
     * locked for the menu's current tab.
     */
    public static class WarehouseSlot extends class_1735 {
        private final WarehouseMenu menu;
        private final int slotIndex;

        public WarehouseSlot(WarehouseMenu menu, class_1263 container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
            this.slotIndex = index;
        }

        @Override
        public boolean method_7680(@NotNull class_1799 stack) {
            // The lock is looked up on every call with the current activeTab, so the same slot
            // index can be locked on one tab and free on another.
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return false;
            }
            return super.method_7680(stack);
        }

        @Override
        public boolean method_7674(class_1657 player) {
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return false;
            }
            return super.method_7674(player);
        }
    }

    public final class_2371<class_1799> clientWarehouseItems;

    // Client-side constructor, reads the layout written by open()
    public WarehouseMenu(int syncId, class_1661 playerInventory, class_2540 buf) {
        super(ModRegistry.WAREHOUSE_MENU.get(), syncId);
        this.playerInventory = playerInventory;
        // These reads must match the write order in open()'s saveExtraData exactly: UUID, name,
        // columns, rows, flag; changing one side without the other shifts every later value.
        this.targetUuid = buf.method_10790();
        this.targetName = buf.method_19772();
        this.columns = buf.readInt();
        this.rows = buf.readInt();
        this.enableCraftingGrid = buf.readBoolean();
        // For example, 9 columns by 6 rows gives 54 grid slots.
        this.totalWarehouseSlots = this.columns * this.rows;

        // Each change to the grid is forwarded to the menu's method_7609, which is ignored until
        // slotsReady is set.
        this.warehouseContainer = new class_1277(this.totalWarehouseSlots) {
            @Override
            public void method_5431() {
                super.method_5431();
                WarehouseMenu.this.method_7609(this);
            }
        };
        
        this.craftingContainer = new class_1715(this, 3, 3);
        this.resultContainer = new class_1731();
        this.trashContainer = new class_1277(1) {
            @Override
            public void method_5447(int slot, class_1799 stack) {
                super.method_5447(slot, class_1799.field_8037);
            }
        };
        
        // Sized to the grid and filled with empty stacks.
        this.clientWarehouseItems = class_2371.method_10213(this.totalWarehouseSlots, class_1799.field_8037);
        setupSlots();
        this.slotsReady = true;
    }

    // Server-side constructor
    public WarehouseMenu(int syncId, class_1661 playerInventory, UUID targetUuid, String targetName) {
        super(ModRegistry.WAREHOUSE_MENU.get(), syncId);
        this.playerInventory = playerInventory;
        this.targetUuid = targetUuid;
        this.targetName = targetName;

        // Both this constructor and open() read ModConfig.get(), so the client and server layouts
        // agree only while the config is unchanged between the two calls.
        ModConfig config = ModConfig.get();
        this.columns = config.columns;
        this.rows = config.rows;
        this.enableCraftingGrid = config.enableCraftingGrid;
        this.totalWarehouseSlots = this.columns * this.rows;

        this.warehouseContainer = new class_1277(this.totalWarehouseSlots) {
            @Override
            public void method_5431() {
                super.method_5431();
                WarehouseMenu.this.method_7609(this);
            }
        };
        this.craftingContainer = new class_1715(this, 3, 3);
        this.resultContainer = new class_1731();
        this.trashContainer = new class_1277(1) {
            @Override
            public void method_5447(int slot, class_1799 stack) {
                super.method_5447(slot, class_1799.field_8037);
            }
        };
        this.clientWarehouseItems = class_2371.method_10213(this.totalWarehouseSlots, class_1799.field_8037);
        
        // Only when the level's field_9236 flag is false is the player cast to class_3222 and the
        // stored state loaded.
        if (!playerInventory.field_7546.method_37908().field_9236) {
            ModPackets.sendConfigSync((class_3222) playerInventory.field_7546);
            this.unlockedTabs = DatabaseManager.getUnlockedTabs(targetUuid);
            this.autoSortEnabled = DatabaseManager.getAutoSort(targetUuid);
            this.theme = DatabaseManager.getPlayerTheme(targetUuid);
            ModPackets.sendSyncTheme((class_3222) playerInventory.field_7546, this.theme);
            
            for (int i = 0; i < 64; i++) {
                String name = DatabaseManager.getTabName(targetUuid, i);
                // Missing names fall back to a one-based default, so index 0 becomes "Tab 1".
                this.tabNames[i] = (name != null) ? name : ("Tab " + (i + 1));
            }

            // These method_5447 calls fire the grid's change hook, but slotsReady is still false,
            // so no recipe or sync work runs yet.
            class_2371<class_1799> items = DatabaseManager.getItems(targetUuid, activeTab, totalWarehouseSlots);
            for (int i = 0; i < totalWarehouseSlots; i++) {
                warehouseContainer.method_5447(i, items.get(i));
            }
        }

        setupSlots();
        this.slotsReady = true;
    }

    /**
     * Builds every slot; for a 9 by 6 grid, slots sit at x 8 to 152 and y 18 to 108, 18 pixels
     * apart.
     */
    private void setupSlots() {
        // Warehouse Grid
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                this.method_7621(new WarehouseSlot(this, this.warehouseContainer, c + r * columns, 8 + c * 18, 18 + r * 18));
            }
        }

        // With 6 rows this is 18 + 108 + 14 = 140, so the hotbar row lands at 198.
        int playerInvY = 18 + rows * 18 + 14;

        // Player Inventory
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Container indices 9 to 35 form the three main rows and 0 to 8 the hotbar added
                // next, yet all 36 occupy menu indices N to N+35 in that order.
                this.method_7621(new class_1735(playerInventory, c + r * 9 + 9, 8 + c * 18, playerInvY + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            this.method_7621(new class_1735(playerInventory, c, 8 + c * 18, playerInvY + 58));
        }

        // Crafting Grid & Trash Can Slots
        int rightPanelX = 8 + columns * 18 + 8;
        int rightPanelY = 18;

        // Crafting result slot, then the 3x3 grid
        int resultOffsetX = 84;
        // Added right after the inventory, so it becomes menu index N+36, the index method_7609
        // sends in its packet.
        this.method_7621(new class_1734(playerInventory.field_7546, craftingContainer, resultContainer, 0, rightPanelX + resultOffsetX, rightPanelY + 18));
        
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                this.method_7621(new class_1735(craftingContainer, c + r * 3, rightPanelX + c * 18, rightPanelY + r * 18));
            }
        }

        // Trash Can Slot
        this.method_7621(new class_1735(trashContainer, 0, rightPanelX + resultOffsetX, rightPanelY + 54) {
            @Override
            public boolean method_7680(@NotNull class_1799 stack) {
                return true;
            }
        });
    }

    /**
     * Opens the menu for a server player and sends the layout data that the client constructor
     * reads back.
     */
    public static void open(class_3222 player, UUID targetUuid, String targetName) {
        MenuRegistry.openExtendedMenu(player, new ExtendedMenuProvider() {
            @Override
            public void saveExtraData(class_2540 buf) {
                buf.method_10797(targetUuid);
                buf.method_10814(targetName);
                ModConfig config = ModConfig.get();
                buf.writeInt(config.columns);
                buf.writeInt(config.rows);
                buf.writeBoolean(config.enableCraftingGrid);
            }

            @Override
            public class_2561 method_5476() {
                // The title shows the target's name, for example "Warehouse - Steve".
                return class_2561.method_43470("Warehouse - " + targetName);
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 p) {
                // Builds the server-side menu, which loads its contents from the database.
                return new WarehouseMenu(syncId, inventory, targetUuid, targetName);
            }
        });
    }

    @Override
    public void method_7609(class_1263 container) {
        // Skips change events fired while a constructor is still filling containers.
        if (!this.slotsReady) return;
        super.method_7609(container);
        // Only crafting grid changes recompute the result; grid changes stop after the super call.
        if (container == this.craftingContainer) {
            class_1937 level = playerInventory.field_7546.method_37908();
            if (!level.field_9236) {
                class_3222 serverPlayer = (class_3222) playerInventory.field_7546;
                // Takes the first recipe of type class_3956.field_17545 that matches the grid and
                // builds its output, or the empty stack when none matches.
                class_1799 result = level.method_8433().method_8132(class_3956.field_17545, craftingContainer, level)
                        .map(recipe -> recipe.method_8116(craftingContainer, level.method_30349()))
                        .orElse(class_1799.field_8037);
                this.resultContainer.method_5447(0, result);
                // Sends the result slot, N+36, with the menu's state id from method_37422 so the
                // client shows the new output right away.
                serverPlayer.field_13987.method_14364(new class_2653(this.field_7763, this.method_37422(), this.totalWarehouseSlots + 36, result));
            }
        }
    }

    @Override
    public void method_7623() {
        // Runs the base behaviour first, then pushes this menu's extra state for server players.
        super.method_7623();
        if (!this.slotsReady) return;
        if (this.playerInventory.field_7546 instanceof class_3222 serverPlayer) {
            boolean needsSync = firstSync || 
                                lastSyncedUnlockedTabs != unlockedTabs || 
                                lastSyncedActiveTab != activeTab || 
                                lastSyncedAutoSort != autoSortEnabled;
                                
            if (!needsSync) {
                // Tab names are scanned only when none of the cheaper fields changed.
                for (int i = 0; i < 64; i++) {
                    if (!Objects.equals(lastSyncedTabNames[i], tabNames[i])) {
                        needsSync = true;
                        break;
                    }
                }
            }

            if (needsSync) {
                // Sends the whole warehouse state; average prices go out only on the very first
                // sync.
                ModPackets.sendUpdateWarehouse(serverPlayer, this);
                if (firstSync) {
                    ModPackets.sendAveragePrices(serverPlayer);
                }
                firstSync = false;
                lastSyncedUnlockedTabs = unlockedTabs;
                lastSyncedActiveTab = activeTab;
                lastSyncedAutoSort = autoSortEnabled;
                // Copies the array rather than sharing it, because renameTabOnServer edits
                // tabNames in place and a shared array would never show a difference.
                System.arraycopy(tabNames, 0, lastSyncedTabNames, 0, 64);
            }

            // Recomputed on every pass, so any warehouse or inventory currency change triggers a
            // balance packet.
            long currentHash = calculateBalancesHash(serverPlayer);
            if (currentHash != lastBalancesHash) {
                ModPackets.sendCurrencyBalances(serverPlayer);
                lastBalancesHash = currentHash;
            }
        }
    }

    /**
     * Folds each currency group's total (API count plus inventory value) into one number, in the
     * key set's iteration order.
     */
    private long calculateBalancesHash(class_3222 player) {
        long hash = 0;
        for (String group : ModConfig.get().currencyGroups.keySet()) {
            long wh = GalreRiaMod.getAPI().countCurrency(player.method_5667(), group);
            long inv = 0;
            // Scans every slot the player's inventory reports through method_5439, not just the 36
            // main slots.
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                class_1799 stack = player.method_31548().method_5438(i);
                if (stack.method_7960()) continue;
                String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                // Only the first matching denomination counts
                for (ModConfig.CurrencyDenomination denom : ModConfig.get().currencyGroups.get(group).denominations) {
                    if (denom.item.equals(itemId)) {
                        // For example, 3 items of a denomination worth 10 add 30.
                        inv += stack.method_7947() * denom.value;
                        break;
                    }
                }
            }
            long total = wh + inv;
            // With two groups totalling 5 and 7 the hash is 0 * 31 + 5 = 5, then 5 * 31 + 7 = 162.
            hash = hash * 31 + total;
        }
        return hash;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 clickType, class_1657 player) {
        // Indices below N are grid slots, and a locked one swallows the click before the base
        // handling runs.
        if (slotIndex >= 0 && slotIndex < totalWarehouseSlots) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, slotIndex)) {
                return;
            }
        }
        super.method_7593(slotIndex, button, clickType, player);
    }

    @Override
    public void method_7595(class_1657 player) {
        // On the server, closing saves the shown tab, hands each crafting grid stack to the player
        // through method_7328, then empties the trash.
        super.method_7595(player);
        if (!player.method_37908().field_9236) {
            saveActiveTabToDatabase();
            for (int i = 0; i < 9; i++) {
                class_1799 stack = craftingContainer.method_5438(i);
                if (!stack.method_7960()) {
                    player.method_7328(stack, false);
                }
            }
            trashContainer.method_5448();
        }
    }

    /**
     * Writes the live grid, one entry per slot including empty ones, under the current activeTab.
     */
    public void saveActiveTabToDatabase() {
        if (!playerInventory.field_7546.method_37908().field_9236) {
            List<class_1799> items = new ArrayList<>();
            for (int i = 0; i < totalWarehouseSlots; i++) {
                items.add(warehouseContainer.method_5438(i));
            }
            DatabaseManager.saveItems(targetUuid, activeTab, items);
        }
    }

    // Server action methods
    public void changeTabOnServer(int newTab) {
        // Invalid tab numbers are ignored without a reply.
        if (playerInventory.field_7546.method_37908().field_9236) return;
        if (newTab < 0 || newTab >= unlockedTabs) return;
        
        // Saving must happen before activeTab changes, or the old tab's items would be stored
        // under the new tab's number.
        saveActiveTabToDatabase();
        this.activeTab = newTab;
        
        class_2371<class_1799> items = DatabaseManager.getItems(targetUuid, activeTab, totalWarehouseSlots);
        for (int i = 0; i < totalWarehouseSlots; i++) {
            warehouseContainer.method_5447(i, items.get(i));
        }
        
        // If auto sort is enabled, sort items on the fly as tab changes
        if (autoSortEnabled) {
            // Re-sorts the tab just loaded when auto sort is on.
            sortActiveTab(SortMode.ALPHABETICAL);
        }
    }

    public void renameTabOnServer(int tabIndex, String newName) {
        if (playerInventory.field_7546.method_37908().field_9236) return;
        if (tabIndex < 0 || tabIndex >= unlockedTabs) return;
        // Blank names are ignored, and longer names are cut to their first 32 characters.
        if (newName == null || newName.trim().isEmpty()) return;
        if (newName.length() > 32) newName = newName.substring(0, 32);
        
        tabNames[tabIndex] = newName;
        // The method_7623 tab-name scan notices the in-place edit and resends the names.
        DatabaseManager.setTabName(targetUuid, tabIndex, newName);
    }

    public void toggleAutoSortOnServer(boolean enabled) {
        if (playerInventory.field_7546.method_37908().field_9236) return;
        this.autoSortEnabled = enabled;
        // The setting is stored even when disabling, but only enabling sorts the current tab.
        DatabaseManager.setAutoSort(targetUuid, enabled);
        if (enabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
    }

    public void changeThemeOnServer(String themeName) {
        if (playerInventory.field_7546.method_37908().field_9236) return;
        this.theme = themeName;
        DatabaseManager.setPlayerTheme(targetUuid, themeName);
        // Sends the new theme to the viewer straight away instead of waiting for method_7623.
        ModPackets.sendSyncTheme((class_3222) playerInventory.field_7546, themeName);
    }

    /**
     * Rebuilds the active tab: locked slots keep their stacks and positions, all other stacks are
     * merged, sorted and packed into the free slots from the start.
     */
    public void sortActiveTab(SortMode mode) {
        if (playerInventory.field_7546.method_37908().field_9236) return;
        
        List<class_1799> items = new ArrayList<>();
        Set<Integer> lockedSlots = new HashSet<>();
        
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) {
                lockedSlots.add(i);
            } else {
                class_1799 stack = warehouseContainer.method_5438(i);
                if (!stack.method_7960()) {
                    // Copies are merged so the live stacks are untouched until every free slot is
                    // overwritten below.
                    items.add(stack.method_7972());
                }
            }
        }
        
        // Stack identical items together first
        List<class_1799> merged = new ArrayList<>();
        // Each stack is poured into earlier matching entries up to their maximum; with a maximum
        // of 64, stacks of 40 and 40 become 64 plus a new entry of 16.
        for (class_1799 stack : items) {
            for (class_1799 m : merged) {
                if (class_1799.method_31577(m, stack)) {
                    int max = m.method_7914();
                    int add = Math.min(stack.method_7947(), max - m.method_7947());
                    if (add > 0) {
                        m.method_7933(add);
                        stack.method_7934(add);
                    }
                    if (stack.method_7960()) {
                        break;
                    }
                }
            }
            if (!stack.method_7960()) {
                merged.add(stack);
            }
        }
        
        // Sort by selected mode
        if (mode == SortMode.ALPHABETICAL) {
            // Compares display names ignoring case; REVERSE_ALPHABETICAL swaps the operands and
            // MATERIAL compares registry ids.
            merged.sort((a, b) -> a.method_7964().getString().compareToIgnoreCase(b.method_7964().getString()));
        } else if (mode == SortMode.REVERSE_ALPHABETICAL) {
            merged.sort((a, b) -> b.method_7964().getString().compareToIgnoreCase(a.method_7964().getString()));
        } else if (mode == SortMode.MATERIAL) {
            merged.sort((a, b) -> {
                String aId = class_7923.field_41178.method_10221(a.method_7909()).toString();
                String bId = class_7923.field_41178.method_10221(b.method_7909()).toString();
                return aId.compareToIgnoreCase(bId);
            });
        }
        
        // Place merged items back into slots
        int mergedIndex = 0;
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (lockedSlots.contains(i)) continue;
            
            if (mergedIndex < merged.size()) {
                warehouseContainer.method_5447(i, merged.get(mergedIndex));
                mergedIndex++;
            } else {
                warehouseContainer.method_5447(i, class_1799.field_8037);
            }
        }
        
        // Sync changes back to client
        method_7623();
    }

    /**
     * Moves player stacks into the grid, but only for item kinds already present in the active
     * tab.
     */
    public void quickDeposit() {
        if (playerInventory.field_7546.method_37908().field_9236) return;
        
        List<class_1799> warehouseTypes = new ArrayList<>();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            class_1799 stack = warehouseContainer.method_5438(i);
            if (!stack.method_7960()) {
                warehouseTypes.add(stack);
            }
        }
        
        // With nothing in the grid no kind can match, so nothing moves.
        if (warehouseTypes.isEmpty()) return;
        
        // Covers player inventory indices 0 to 35, the hotbar and main rows.
        for (int i = 0; i < 36; i++) {
            class_1799 pStack = playerInventory.method_5438(i);
            if (pStack.method_7960()) continue;
            
            boolean matches = false;
            for (class_1799 wStack : warehouseTypes) {
                if (class_1799.method_31577(wStack, pStack)) {
                    matches = true;
                    break;
                }
            }
            
            if (matches) {
                // Whatever did not fit goes back into the same player slot.
                class_1799 remaining = insertIntoWarehouse(pStack);
                playerInventory.method_5447(i, remaining);
            }
        }
        
        if (autoSortEnabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
        method_7623();
    }

    /**
     * Fills each non-full player stack from matching unlocked grid slots in index order.
     */
    public void quickRestock() {
        if (playerInventory.field_7546.method_37908().field_9236) return;
        
        for (int i = 0; i < 36; i++) {
            class_1799 pStack = playerInventory.method_5438(i);
            if (pStack.method_7960() || pStack.method_7947() >= pStack.method_7914()) continue;
            
            for (int w = 0; w < totalWarehouseSlots; w++) {
                if (DatabaseManager.isSlotLocked(targetUuid, activeTab, w)) continue;
                
                class_1799 wStack = warehouseContainer.method_5438(w);
                if (!wStack.method_7960() && class_1799.method_31577(pStack, wStack)) {
                    // With 50 of a 64 stack and grid slots of 10 and 30, the first gives all 10
                    // and is cleared, the second gives 4.
                    int needed = pStack.method_7914() - pStack.method_7947();
                    int toPull = Math.min(needed, wStack.method_7947());
                    pStack.method_7933(toPull);
                    wStack.method_7934(toPull);
                    // A drained grid slot is replaced with the empty stack rather than left as a
                    // zero-count stack.
                    if (wStack.method_7960()) {
                        warehouseContainer.method_5447(w, class_1799.field_8037);
                    }
                    
                    if (pStack.method_7947() >= pStack.method_7914()) break;
                }
            }
        }
        method_7623();
    }

    /**
     * Places a copy of the stack into unlocked grid slots and returns what is left, or the empty
     * stack when all of it fit.
     */
    private class_1799 insertIntoWarehouse(class_1799 stack) {
        // Working on a copy leaves the caller's stack untouched; the caller stores the returned
        // remainder instead.
        class_1799 remaining = stack.method_7972();
        
        // Pass 1: top up existing identical stacks
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) continue;
            
            class_1799 wStack = warehouseContainer.method_5438(i);
            if (!wStack.method_7960() && class_1799.method_31577(wStack, remaining)) {
                int max = wStack.method_7914();
                // Example: 64 incoming onto an existing 60 of the same kind adds 4, leaving 60 for
                // the empty-slot pass.
                int add = Math.min(remaining.method_7947(), max - wStack.method_7947());
                if (add > 0) {
                    wStack.method_7933(add);
                    remaining.method_7934(add);
                }
                if (remaining.method_7960()) return class_1799.field_8037;
            }
        }
        
        // Pass 2: fill empty slots
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) continue;
            
            class_1799 wStack = warehouseContainer.method_5438(i);
            if (wStack.method_7960()) {
                // The whole remainder goes into the first empty unlocked slot, with no split
                // across empty slots.
                warehouseContainer.method_5447(i, remaining.method_7972());
                return class_1799.field_8037;
            }
        }
        
        return remaining;
    }

    /**
     * Quick-move: sends a stack to the range chosen by its source index, returning a copy of the
     * original stack or the empty stack when nothing moved.
     */
    @Override
    @NotNull
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1799 itemStack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(slotIndex);

        if (slot != null && slot.method_7681()) {
            class_1799 slotStack = slot.method_7677();
            itemStack = slotStack.method_7972();

            if (slotIndex < totalWarehouseSlots) {
                // Grid stacks move into the player inventory range N to N+35.
                if (!this.method_7616(slotStack, totalWarehouseSlots, this.totalWarehouseSlots + 36, true)) {
                    return class_1799.field_8037;
                }
            } else if (slotIndex >= totalWarehouseSlots && slotIndex < totalWarehouseSlots + 36) {
                // Player stacks move into the grid range 0 to N-1.
                if (!this.method_7616(slotStack, 0, totalWarehouseSlots, false)) {
                    return class_1799.field_8037;
                }
            } else if (slotIndex == totalWarehouseSlots + 36) {
                if (!this.method_7616(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return class_1799.field_8037;
                }
                // The result slot is told how much was taken, from the copy and the remaining
                // stack.
                slot.method_7670(slotStack, itemStack);
            } else if (slotIndex >= totalWarehouseSlots + 37 && slotIndex <= totalWarehouseSlots + 45) {
                if (!this.method_7616(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return class_1799.field_8037;
                }
            } else if (slotIndex == totalWarehouseSlots + 46) {
                return class_1799.field_8037;
            }

            if (slotStack.method_7960()) {
                slot.method_48931(class_1799.field_8037);
            } else {
                slot.method_7668();
            }

            // An unchanged count means nothing moved, so the empty stack is returned.
            if (slotStack.method_7947() == itemStack.method_7947()) {
                return class_1799.field_8037;
            }
            
            slot.method_7667(player, slotStack);
        }

        return itemStack;
    }
}
