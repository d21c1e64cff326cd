/*
 * Runs as a WorkManager job that looks for Android TV remote services on the local network.
 * Construction creates a low-importance notification channel with sound and vibration off. doWork
 * checks the notification preference, points the shared DiscoveryState at a fresh DeviceNotifier,
 * starts NSD discovery, waits ten seconds, and then stops. Each run starts with empty device and
 * IP collections.
 */
package com.ixsavo.workers;

import app.frames.DiscoveryState;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.nsd.NsdManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.helpers.TvDiscoveryListener;

import app.discovery.notify.DeviceNotifier;

import java.util.ArrayList;
import java.util.HashSet;

public class DeviceDiscoveryWorker extends Worker {

    public final NotificationManager notificationManager;
    public final Context context;

    public DeviceDiscoveryWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "device_discovery_channel";

        NotificationChannel channel = new NotificationChannel(
                channelId,
                context.getString(R.string.device_discovery_notification_channel),
                NotificationManager.IMPORTANCE_LOW);

        channel.setDescription(context.getString(R.string.device_discovery_notification_channel_description));
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setSound(null, null);

        // Creating a channel whose id already exists does not add a second channel, so running
        // this on every construction is harmless.
        notificationManager.createNotificationChannel(channel);
    }

    @NonNull
    @Override
    public final Result doWork() {

        ArrayList atvDevices = new ArrayList<>();
        HashSet knownIps = new HashSet<>();

        // The preference counts as enabled when it has never been set.
        boolean showNotifications = AppPreferences.getInstance(context).preferences.getBoolean("notifications_enabled", true);
        if (!showNotifications) {
            // Returning success when notifications are off finishes the work without a retry.
            return Result.success();
        }

        DiscoveryState controller = DiscoveryState.getInstance((MyApplication) context.getApplicationContext());
        DeviceNotifier notifier = new DeviceNotifier(this, atvDevices, knownIps);

        // Discovery on the shared controller is stopped before its listeners are swapped, so a
        // search that is already running does not report to the new notifier.
        controller.stopDiscovery();
        controller.listener = notifier;
        TvDiscoveryListener discoveryListener = new TvDiscoveryListener(controller);
        controller.discoveryListener = discoveryListener;
        ((NsdManager) controller.nsdManager).discoverServices("_androidtvremote2._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);

        // Let discovery run for ten seconds, then stop it
        try {
            // doWork runs on a background thread, so the sleep blocks only this worker; an
            // interrupt ends the wait early, and the finally block stops discovery in both cases.
            Thread.sleep(10000);
        } catch (InterruptedException ignore) {
        } finally {
            controller.stopDiscovery();
        }

        return Result.success();
    }
}
