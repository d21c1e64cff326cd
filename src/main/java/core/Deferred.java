/*
 * Empty interface implemented by LockedDeferred, PublicationDeferred and UnsafeDeferred.
 */
package core;

public interface Deferred {
}
