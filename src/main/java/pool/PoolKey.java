/*
 * A key that can be handed back for reuse by calling recycle.
 */
package pool;

public interface PoolKey {
    void recycle();
}
