/*
 * Immutable wrapper around one Class object.
 */
package typeinfo;

public final class ClassRef {
    public final Class<?> type;

    public ClassRef(Class<?> type) {
        this.type = type;
    }
}
