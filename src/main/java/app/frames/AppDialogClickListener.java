package app.frames;

import android.content.DialogInterface;

import com.ixsavo.MyApplication;
import com.ixsavo.models.App;

/**
 * Kind 0 ("always") remembers the app under its package name and opens it on the TV; any other
 * kind ("no") does nothing.
 */
public final class AppDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final App app;

    public AppDialogClickListener(App app, int i) {
        this.kind = i;
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.kind == 0) {
            MyApplication.sharedHelper.preferences.edit().putBoolean(this.app.getPackageName(), true).apply();
            MyApplication.settingsManager.sendAppLink(this.app.getDeepLink());
        }
    }
}
