/*
 * Descriptor implementation built from a serial name, a kind, an element count, type parameters
 * and a builder.
 */
package descriptors;

import java.util.List;

public final class DescriptorImpl implements Descriptor {
    public DescriptorImpl(String serialName, SerialKind kind, int elementsCount, List typeParameters, DescriptorBuilder builder) {
    }
}
