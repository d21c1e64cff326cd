/*
 * Immutable wrapper around one Serializer, so it can be stored in a cache.
 */
package serialcache;

import serializers.Serializer;

public final class CacheEntry {
    public final Serializer serializer;

    public CacheEntry(Serializer serializer) {
        this.serializer = serializer;
    }
}
