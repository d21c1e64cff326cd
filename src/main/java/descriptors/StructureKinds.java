package descriptors;

public final class StructureKinds {
    public static final com.bumptech.glide.c classKind = new com.bumptech.glide.c();
}
