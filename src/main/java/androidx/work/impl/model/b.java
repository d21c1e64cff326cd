package androidx.work.impl.model;

import java.util.HashMap;

import functions.UnaryFunction;

// Maps a HashMap through one of two DAO helpers, selected by the given kind.
public final class b implements UnaryFunction {
    public final int a;
    public final WorkSpecDao_Impl b;

    public b(WorkSpecDao_Impl dao, int i) {
        this.a = i;
        this.b = dao;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.a) {
            case 0:
                return WorkSpecDao_Impl.b(this.b, (HashMap) obj);
            default:
                return WorkSpecDao_Impl.a(this.b, (HashMap) obj);
        }
    }
}
