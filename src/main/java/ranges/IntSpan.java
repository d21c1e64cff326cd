/*
 * The shared empty span has first 1, last 0 and step 1, so last lies before first.
 */
package ranges;

public final class IntSpan {
    public static final IntSpan empty = new IntSpan(1, 0, 1);

    public IntSpan(int first, int last, int step) {
    }
}
