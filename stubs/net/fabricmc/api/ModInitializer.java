// Stand-in for Fabric Loader's ModInitializer (host library): a mod's "main" entrypoint.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
