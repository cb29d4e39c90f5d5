/*
 * Totals the currency a player has stored for one configured group by pricing each stored item id
 * against that group's denominations.
 */
package com.galreria.storage.api;

import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;

import java.util.Map;
import java.util.UUID;

public class WarehouseAPI {
    // Value of a currency group stored in all of a player's tabs; first matching denomination counts
    public long countCurrency(UUID uuid, String group) {
        ModConfig.CurrencyGroup g = ModConfig.get().currencyGroups.get(group);
        // An unknown group or a closed database gives 0, not an error.
        if (g == null || !DatabaseManager.isReady()) return 0;
        long total = 0;
        for (Map.Entry<String, Long> e : DatabaseManager.getItemCounts(uuid).entrySet()) {
            for (ModConfig.CurrencyDenomination d : g.denominations) {
                if (d.item.equals(e.getKey())) {
                    // Long times int stays in long arithmetic; e.g. 3 emeralds at 1 plus 2 iron
                    // ingots at 10 give 23.
                    total += e.getValue() * d.value;
                    break;
                }
            }
        }
        return total;
    }
}
