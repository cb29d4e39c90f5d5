/*
 * Defines a block with one facing property. Using it on the server side either opens the user's
 * warehouse menu or sends the not-ready message, and every call returns the same result.
 */
package com.galreria.storage.block;

import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** The block that create-warehouse-chest places. Using it opens the user's own warehouse. */
public class WarehouseChestBlock extends class_2248 {
    /**
     * Added to the state in method_9515, so every placed state carries the direction that
     * create-warehouse-chest sets and that the test reads back.
     */
    public static final class_2753 FACING = class_2741.field_12481;

    public WarehouseChestBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Only a class_3222 in a world whose field_9236 is false gets past this check, and every
        // path returns field_5812. hit is never read, so the test can pass null.
        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            // Same as /rpg_warehouse open.
            if (!DatabaseManager.isReady()) {
                serverPlayer.method_7353(class_2561.method_43471("galreria.msg.db_not_ready"), false);
            } else {
                WarehouseMenu.open(serverPlayer, serverPlayer.method_5667(), serverPlayer.method_5820());
            }
        }
        return class_1269.field_5812;
    }
}
