/*
 * Empty interface; CacheEntry holds one as the serializer it caches.
 */
package serializers;

public interface Serializer {
}
