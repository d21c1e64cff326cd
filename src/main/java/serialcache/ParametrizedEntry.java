/*
 * Holds a thread-safe map of entries; ConcurrentHashMap rejects null keys and null values.
 */
package serialcache;

import java.util.concurrent.ConcurrentHashMap;

public final class ParametrizedEntry {
    public final ConcurrentHashMap<Object, Object> entries = new ConcurrentHashMap<>();
}
