package androidx.work.impl.utils;

import androidx.savedstate.serialization.SavedStateConfig_androidKt;

import java.util.List;

import functions.UnaryFunction;

// Converts a value through one of two helpers, selected by the given kind.
public final class e implements UnaryFunction {
    public final int a;

    public e(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.a) {
            case 0:
                return PreferenceUtils.a((Long) obj);
            default:
                return SavedStateConfig_androidKt.a((List) obj);
        }
    }
}
