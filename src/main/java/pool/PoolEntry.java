/*
 * Node of a circular doubly linked list; a new entry links to itself in both directions.
 */
package pool;

import java.util.List;

public final class PoolEntry {
    public final PoolKey key;
    public List values;
    public PoolEntry prev = this;
    public PoolEntry next = this;

    public PoolEntry(PoolKey key) {
        this.key = key;
    }
}
