package androidx.work.impl.utils;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import streams.StreamReader;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

// Runs one of several deferred calls on the target, selected by the given kind.
public final class c implements Callable {
    public final int a;
    public final Object b;

    public c(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException {
        switch (this.a) {
            case 0:
                return IdGenerator.b((IdGenerator) this.b);
            case 1:
                return CrashlyticsCore.b((CrashlyticsCore) this.b);
            case 2:
                return FirebaseInstallations.a((FirebaseInstallations) this.b);
            default:
                return StreamReader.read((ByteArrayInputStream) this.b, null);
        }
    }
}
