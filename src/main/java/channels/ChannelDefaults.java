/*
 * Holds one constant: a default capacity of 64.
 */
package channels;

public final class ChannelDefaults {
    public static final int defaultCapacity = 64;
}
