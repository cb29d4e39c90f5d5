/*
 * Runs once at load: settings are read first, then the block, menu type, packet receivers and
 * commands are registered, and two lifecycle hooks open the database when the server starts and
 * close it when it stops. WarehouseAPI lives as one shared instance for other code to use.
 */
package com.galreria.storage;

import com.galreria.storage.api.WarehouseAPI;
import com.galreria.storage.command.WarehouseCommands;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;

import net.fabricmc.api.ModInitializer;

/**
 * The mod's entrypoint: loads the config, registers the block, menu, packets and commands, and
 * keeps the database open while the server runs.
 */
public class GalreRiaMod implements ModInitializer {
    public static final String MOD_ID = "galreria";
    /**
     * WarehouseAPI has no fields, so one instance serves every caller.
     */
    private static final WarehouseAPI API = new WarehouseAPI();

    public static WarehouseAPI getAPI() {
        return API;
    }

    @Override
    public void onInitialize() {
        // A config file that does not parse throws here, so nothing below gets registered.
        ModConfig.load();
        ModRegistry.register();
        ModPackets.register();
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> WarehouseCommands.register(dispatcher));
        // Other code checks DatabaseManager.isReady, because the connection exists only between
        // these two events.
        LifecycleEvent.SERVER_STARTING.register(server -> DatabaseManager.init());
        LifecycleEvent.SERVER_STOPPING.register(server -> DatabaseManager.close());
    }
}
