/*
 * A single shared sentinel meaning the value is not yet produced; compare it by identity.
 */
package core;

public final class NotInitialized {
    public static final NotInitialized instance = new NotInitialized();
}
