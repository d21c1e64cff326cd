package androidx.profileinstaller;

import android.content.Context;

import iart.com.mymediation.AdmobInitialization;

// Runs one of several startup tasks for a context, selected by the given kind.
public final class c implements Runnable {
    public final int a;
    public final Context b;

    public c(Context context, int i) {
        this.a = i;
        this.b = context;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ProfileInstaller.writeProfile(this.b);
                return;
            case 1:
                ProfileInstaller.writeProfile(this.b);
                return;
            default:
                AdmobInitialization.startSdk(this.b);
                return;
        }
    }
}
