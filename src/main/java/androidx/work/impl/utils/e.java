package androidx.work.impl.utils;

import java.util.List;

// Converts a value through one of two helpers, selected by the given kind.
public final class e {
    public final int a;

    public e(int i) {
        this.a = i;
    }
}
