/*
 * Holds a first-in, first-out queue of WriteLock objects, empty when created.
 */
package pools;

import java.util.ArrayDeque;
import java.util.Queue;

import locks.WriteLock;

public final class LockPool {
    public final Queue<WriteLock> queue = new ArrayDeque<>();

    public LockPool(int kind) {
    }
}
