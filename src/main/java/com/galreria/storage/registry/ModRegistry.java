/*
 * Registers the warehouse block and the warehouse menu type under MOD_ID through two deferred
 * registers. The suppliers build their objects lazily, and register, called from onInitialize,
 * submits both registers before either supplier is used.
 */
package com.galreria.storage.registry;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.inventory.WarehouseMenu;

import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_2248;
import net.minecraft.class_3917;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

public class ModRegistry {
    public static final DeferredRegister<class_2248> BLOCKS = DeferredRegister.create(GalreRiaMod.MOD_ID, class_7924.field_41254);
    public static final DeferredRegister<class_3917<?>> MENUS = DeferredRegister.create(GalreRiaMod.MOD_ID, class_7924.field_41207);

    public static final RegistrySupplier<class_2248> WAREHOUSE_CHEST = BLOCKS.register("warehouse_chest",
        () -> new WarehouseChestBlock(class_4970.class_2251.method_9637()));
    /**
     * ofExtended lets opening the menu carry an extra payload; the test reads that payload back to
     * build a client-side menu with the same uuid and size.
     */
    public static final RegistrySupplier<class_3917<WarehouseMenu>> WAREHOUSE_MENU = MENUS.register("warehouse",
        () -> MenuRegistry.ofExtended(WarehouseMenu::new));

    public static void register() {
        BLOCKS.register();
        MENUS.register();
    }
}
