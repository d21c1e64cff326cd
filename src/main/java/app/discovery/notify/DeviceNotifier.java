/*
 * Posts one low-priority notification for each discovered TV, then withdraws those whose device
 * was not found in this run. onDeviceFound adds the device to the caller's list and address set.
 * It then builds three activity intents (tap, settings and Connect) and posts the notification
 * under an id derived from the address. onDiscoveryStopped reads the address back from each active
 * notification's extras and cancels the ones missing from the set. The worker supplies the Context
 * and NotificationManager. The list and set belong to whoever built this listener.
 */
package app.discovery.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.ixsavo.OnBoardingActivity;
import com.ixsavo.R;
import com.ixsavo.helpers.DeviceDiscoveryListener;
import com.ixsavo.models.TvDevice;
import com.ixsavo.workers.DeviceDiscoveryWorker;

import java.util.ArrayList;
import java.util.HashSet;

public final class DeviceNotifier implements DeviceDiscoveryListener {

    public final DeviceDiscoveryWorker worker;
    public final ArrayList devices;
    public final HashSet knownIps;

    /**
     * The list and set are stored by reference, not copied, so every device recorded here is
     * visible to the caller that passed them in.
     */
    public DeviceNotifier(DeviceDiscoveryWorker deviceDiscoveryWorker, ArrayList devices, HashSet knownIps) {
        this.worker = deviceDiscoveryWorker;
        this.devices = devices;
        this.knownIps = knownIps;
    }

    @Override
    public final void onDeviceFound(TvDevice tvDevice) {
        tvDevice.getName();
        this.devices.add(tvDevice);
        // The address set is what onDiscoveryStopped compares against, so every posted device must be
        // recorded here first.
        this.knownIps.add(tvDevice.getIpAddress());
        DeviceDiscoveryWorker deviceDiscoveryWorker = this.worker;
        Context context = deviceDiscoveryWorker.context;
        Intent intent = new Intent(context, OnBoardingActivity.class);
        // NEW_TASK with CLEAR_TASK makes a tap replace whatever task the app had with a fresh
        // OnBoardingActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_ip", tvDevice.getIpAddress());
        // Each address hash owns four request codes (content, +1 Connect, +3 settings), so every
        // device's intents keep their own extras.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, tvDevice.getIpAddress().hashCode() * 4, intent, PendingIntent.FLAG_IMMUTABLE);

        Intent connectIntent = new Intent(context, OnBoardingActivity.class);
        connectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        connectIntent.putExtra("device_ip", tvDevice.getIpAddress());
        // This carries the same address extra as the content intent and differs only by request
        // code. The distinct code keeps the two PendingIntents from being merged.
        PendingIntent connectPendingIntent = PendingIntent.getActivity(context, tvDevice.getIpAddress().hashCode() * 4 + 1, connectIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent settingsIntent = new Intent(context, OnBoardingActivity.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The settings action carries a boolean marker instead of the address, so the activity can
        // tell this action apart from Connect.
        settingsIntent.putExtra("NotificationsSettingsActivity", true);
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, tvDevice.getIpAddress().hashCode() * 4 + 3, settingsIntent, PendingIntent.FLAG_IMMUTABLE);

        // The address is also stored in the notification extras so onDiscoveryStopped can read it back
        // from the active notifications.
        Bundle bundle = new Bundle();
        bundle.putString("device_ip", tvDevice.getIpAddress());

        // The title's "%tv_name%" placeholder is filled with the device name. The notification
        // dismisses itself when tapped.
        Notification notification = new NotificationCompat.Builder(context, "device_discovery_channel")
                .setSmallIcon(R.drawable.ic_app_open)
                .setContentTitle(context.getString(R.string.lg_detected).replace("%tv_name%", tvDevice.getName()))
                .setContentText(context.getString(R.string.turn_on_notifications))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setContentIntent(contentPendingIntent)
                .setVibrate(new long[]{0})
                .setSound(null)
                .addAction(R.drawable.ic_app_open, context.getString(R.string.notification_settings_title), settingsPendingIntent)
                .addAction(R.drawable.ic_app_open, context.getString(R.string.connect), connectPendingIntent)
                .addExtras(bundle)
                .build();
        // The address hash is the notification id, so a second discovery of the same address
        // replaces its notification instead of adding another.
        deviceDiscoveryWorker.notificationManager.notify(tvDevice.getIpAddress().hashCode(), notification);
    }

    @Override
    public final void onDiscoveryStopped() {
        NotificationManager notificationManager = this.worker.notificationManager;
        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
            String deviceIp = statusBarNotification.getNotification().extras.getString("device_ip");
            // Notifications without the extra, such as ones posted by other code, are left alone.
            if (deviceIp != null && !this.knownIps.contains(deviceIp)) {
                // This cancel works only because onDeviceFound used the same deviceIp.hashCode() as
                // the id.
                notificationManager.cancel(deviceIp.hashCode());
            }
        }
    }
}
