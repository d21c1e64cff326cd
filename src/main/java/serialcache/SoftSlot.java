/*
 * Holds a SoftReference that starts out referring to nothing.
 */
package serialcache;

import java.lang.ref.SoftReference;

public final class SoftSlot {
    public SoftReference<Object> reference = new SoftReference<>(null);
}
