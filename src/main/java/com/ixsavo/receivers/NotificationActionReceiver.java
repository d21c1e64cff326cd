/*
 * Handles notification button broadcasts about a device. For the ignore action, it adds the
 * intent's device IP to the stored set of ignored devices and dismisses that device's
 * notification. Intents without a device IP stop before preferences are read.
 */
package com.ixsavo.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsavo.helpers.AppPreferences;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        Objects.toString(intent.getExtras());
        String action = intent.getAction();
        String deviceIp = intent.getStringExtra("device_ip");
        if (deviceIp == null) { return; }

        AppPreferences appPreferences = AppPreferences.getInstance(context);
        // Copy the stored set before changing it, because the set returned by getStringSet must
        // not be modified in place.
        Set<String> ignoredDevices = new HashSet<>(appPreferences.preferences.getStringSet("ignored_devices", new HashSet<>()));
        switch (action) {
            case "com.ixsavo.ACTION_IGNORE":
                // Adding an IP that is already in the set leaves the set unchanged, so a repeated
                // ignore does no harm.
                ignoredDevices.add(deviceIp);
                appPreferences.preferences.edit().putStringSet("ignored_devices", ignoredDevices).apply();
                // The notification for a device is posted with the device IP's hash code as its id
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(deviceIp.hashCode());
                break;
        }
    }

}
