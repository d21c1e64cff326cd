package descriptors;

/** The kind of a serial descriptor; kinds are compared by identity. */
public class SerialKind {
}
