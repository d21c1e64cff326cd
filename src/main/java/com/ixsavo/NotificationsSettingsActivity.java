/*
 * Settings screen with a single notifications switch, started from the stored
 * notifications_enabled flag (true if never saved). If the application has not been set up yet, it
 * runs initializeApp first so the preference helper exists. The back and save controls use
 * NotificationsClickListener with indices 0 and 1. returnToMain brings MainActivity forward and
 * finishes this screen.
 */
package com.ixsavo;

import app.frames.NotificationsClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

public class NotificationsSettingsActivity extends AppCompatActivity {
    public SwitchCompat notificationsSwitch;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed when this screen is the first one opened in the process; sharedHelper would still
        // be null below.
        if (!MyApplication.isInitialized) {
            MyApplication.initializeApp((MyApplication) getApplication());
        }
        setContentView(R.layout.activity_notifications_settings);
        EdgeToEdge.enable(this);

        notificationsSwitch = findViewById(R.id.switch_notifications);

        boolean enabled = MyApplication.sharedHelper.preferences.getBoolean("notifications_enabled", true);
        notificationsSwitch.setChecked(enabled);

        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new NotificationsClickListener(this, 0));
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(new NotificationsClickListener(this, 1));
    }

    public static void returnToMain(NotificationsSettingsActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // SINGLE_TOP reuses MainActivity if it is already on top of the stack, instead of creating
        // a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.loc_enter_anim, R.anim.zero_anim);
        activity.finish();
    }
}
