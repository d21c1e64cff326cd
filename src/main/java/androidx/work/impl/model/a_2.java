package androidx.work.impl.model;

import java.util.HashMap;

import functions.UnaryFunction;

// Maps a HashMap through one of two DAO helpers, selected by the given kind.
public final class a_2 implements UnaryFunction {
    public final int a;
    public final RawWorkInfoDao_Impl b;

    public a_2(RawWorkInfoDao_Impl dao, int i) {
        this.a = i;
        this.b = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.a) {
            case 0:
                return RawWorkInfoDao_Impl.b(this.b, (HashMap) obj);
            default:
                return RawWorkInfoDao_Impl.a(this.b, (HashMap) obj);
        }
    }
}
