package androidx.work.impl.model;

import java.util.HashMap;

// Maps a HashMap through one of two DAO helpers, selected by the given kind.
public final class b {
    public final int a;
    public final WorkSpecDao_Impl b;

    public b(WorkSpecDao_Impl dao, int i) {
        this.a = i;
        this.b = dao;
    }
}
