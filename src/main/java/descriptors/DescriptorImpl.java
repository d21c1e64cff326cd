package descriptors;

import java.util.List;

public final class DescriptorImpl implements Descriptor {
    public DescriptorImpl(String serialName, com.bumptech.glide.c kind, int elementsCount, List typeParameters, DescriptorBuilder builder) {
    }
}
