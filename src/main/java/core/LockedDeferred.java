/*
 * Holds a Producer and its value; the value starts as the shared NotInitialized sentinel rather
 * than null.
 */
package core;

import functions.Producer;

public final class LockedDeferred implements Deferred {
    public Producer initializer;
    public Object value = NotInitialized.instance;

    public LockedDeferred(Producer initializer) {
        this.initializer = initializer;
    }
}
