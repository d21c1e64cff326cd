/*
 * Holds a Producer and a value field, which starts as null and has no sentinel.
 */
package core;

import functions.Producer;

public final class UnsafeDeferred implements Deferred {
    public Producer initializer;
    public Object value;
}
