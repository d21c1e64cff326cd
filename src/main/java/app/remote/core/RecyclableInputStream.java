/*
 * Holds a mark limit and a byte buffer as public mutable fields.
 */
package app.remote.core;

public final class RecyclableInputStream {
    public int markLimit;
    public byte[] buffer;
}
