/*
 * Passes the capacity to BufferChannel and ignores the overflow argument.
 */
package channels;

public final class ConflatedChannel extends BufferChannel {
    public ConflatedChannel(int capacity, int onBufferOverflow) {
        super(capacity);
    }
}
