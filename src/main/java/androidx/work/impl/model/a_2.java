package androidx.work.impl.model;

import java.util.HashMap;

// Maps a HashMap through one of two DAO helpers, selected by the given kind.
public final class a_2 {
    public final int a;
    public final RawWorkInfoDao_Impl b;

    public a_2(RawWorkInfoDao_Impl dao, int i) {
        this.a = i;
        this.b = dao;
    }
}
