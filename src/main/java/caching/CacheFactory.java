/*
 * A marker interface that declares no methods.
 */
package caching;

public interface CacheFactory {
}
