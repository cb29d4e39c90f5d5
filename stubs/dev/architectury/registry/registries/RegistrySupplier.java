// Stand-in for Architectury's RegistrySupplier (host library): a registered entry, there once its
// DeferredRegister has registered.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

public interface RegistrySupplier<T> extends Supplier<T> {
}
