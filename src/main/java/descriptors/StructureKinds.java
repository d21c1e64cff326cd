/*
 * Holds the shared class kind; kinds compare by identity, so use this one object.
 */
package descriptors;

public final class StructureKinds {
    public static final SerialKind classKind = new SerialKind();
}
