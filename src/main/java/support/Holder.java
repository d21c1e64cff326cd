package support;

/**
 * A mutable box around one value, shared by the dialog listeners of one pairing.
 */
public final class Holder {
    public Object value;

    public Holder(Object value) {
        this.value = value;
    }
}
