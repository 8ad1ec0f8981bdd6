// Stand-in for Minecraft's Registry (intermediary class_2378): ids to values and back. Host members make
// a value on the first use of its id.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class class_2378<T> {
    private final Map<String, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2960 method_10221(T value) {
        return this.ids.get(value);
    }

    /** Host only. */
    public T getOrCreate(String id, Supplier<T> factory) {
        class_2960 key = class_2960.parse(id);
        return this.byId.computeIfAbsent(key.toString(), k -> {
            T value = factory.get();
            this.ids.put(value, key);
            return value;
        });
    }
}
