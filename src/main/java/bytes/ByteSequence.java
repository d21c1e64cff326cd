/*
 * Wraps a byte array, with a textCache field the constructor leaves null.
 */
package bytes;

public final class ByteSequence {
    public final byte[] data;
    public String textCache;

    public ByteSequence(byte[] data) {
        this.data = data;
    }
}
