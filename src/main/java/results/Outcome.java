/*
 * Immutable wrapper around one result value, which may be of any type.
 */
package results;

public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }
}
