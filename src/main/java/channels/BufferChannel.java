/*
 * The constructor accepts a capacity but does not store it.
 */
package channels;

public class BufferChannel {
    public BufferChannel(int capacity) {
    }
}
