/*
 * The saved value is read from the activity's notificationsSwitch at click time. It is written
 * with apply(), which queues the write without blocking before returnToMain runs.
 */
package app.frames;

import android.view.View;

import com.ixsavo.MyApplication;
import com.ixsavo.NotificationsSettingsActivity;

/**
 * Kind 0 goes back to the main screen; any other kind first saves the switch state.
 */
public final class NotificationsClickListener implements View.OnClickListener {
    public final int kind;
    public final NotificationsSettingsActivity activity;

    public NotificationsClickListener(NotificationsSettingsActivity notificationsSettingsActivity, int i) {
        this.kind = i;
        this.activity = notificationsSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        // With kind 0 the stored preference is left unchanged, so any toggle made on the screen is
        // dropped.
        if (this.kind != 0) {
            MyApplication.sharedHelper.preferences.edit().putBoolean("notifications_enabled", this.activity.notificationsSwitch.isChecked()).apply();
        }
        NotificationsSettingsActivity.returnToMain(this.activity);
    }
}
