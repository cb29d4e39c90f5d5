// Stand-in for Architectury's DeferredRegister (host library): register() creates each entry once.
package dev.architectury.registry.registries;

import net.minecraft.class_2378;
import net.minecraft.class_5321;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<String, T> values = new HashMap<>();
    private boolean registered;

    /**
     * Both arguments are ignored; entries live only here, not in a game registry.
     */
    public static <T> DeferredRegister<T> create(String modId, class_5321<class_2378<T>> key) { return new DeferredRegister<>(); }

    @SuppressWarnings("unchecked")
    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        entries.put(id, supplier);
        return () -> {
            if (!values.containsKey(id)) throw new NullPointerException("Registry entry not present: " + id);
            return (R) values.get(id);
        };
    }

    public void register() {
        if (registered) throw new IllegalStateException("Already registered");
        registered = true;
        entries.forEach((id, supplier) -> values.put(id, supplier.get()));
    }
}
