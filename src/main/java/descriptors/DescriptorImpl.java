package descriptors;

import java.util.List;

public final class DescriptorImpl implements Descriptor {
    public final String serialName;
    public final com.bumptech.glide.c kind;
    public final int elementsCount;
    public final List typeParameters;
    public final DescriptorBuilder builder;

    public DescriptorImpl(String serialName, com.bumptech.glide.c kind, int elementsCount, List typeParameters, DescriptorBuilder builder) {
        this.serialName = serialName;
        this.kind = kind;
        this.elementsCount = elementsCount;
        this.typeParameters = typeParameters;
        this.builder = builder;
    }
}
