/*
 * Holds a growable list of element names, which is empty when the builder is created.
 */
package descriptors;

import java.util.ArrayList;
import java.util.List;

public final class DescriptorBuilder {
    public final List<String> elementNames = new ArrayList<>();

    public DescriptorBuilder(String serialName) {
    }
}
