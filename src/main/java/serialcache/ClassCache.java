/*
 * Maps each key to its own SoftSlot, created atomically on first lookup, so get never returns
 * null.
 */
package serialcache;

import java.util.concurrent.ConcurrentHashMap;

public final class ClassCache {
    private final ConcurrentHashMap<Object, SoftSlot> slots = new ConcurrentHashMap<>();

    public Object get(Object key) {
        return slots.computeIfAbsent(key, k -> new SoftSlot());
    }
}
