package androidx.work.impl.utils;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

// Runs one of several deferred calls on the target, selected by the given kind.
public final class c {
    public final int a;
    public final Object b;

    public c(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }
}
