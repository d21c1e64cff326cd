/*
 * A home-screen widget provider that builds a RemoteViews with two launch buttons and one row per
 * known TV, and handles row clicks as broadcasts sent back to itself. updateWidget is static so
 * other code, such as SelectTVActivity, can rebuild every placed widget. The row list merges the
 * currently selected device with the saved devices, drops duplicates and sorts the result.
 * onReceive turns a row click into a saved selection by matching the row's IP address, then opens
 * OnBoardingActivity.
 */
package com.ixsavo;

import sorting.TvDeviceComparator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.models.TvDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Each call rebuilds the whole widget from preferences; nothing from an earlier update is
        // reused.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_remote_widget);
        Intent intent = new Intent(context, OnBoardingActivity.class);

        // Request codes 0 and 1 keep the two launch PendingIntents apart: both intents target the
        // same activity and differ only in extras, which PendingIntent matching ignores, so a
        // shared code would let FLAG_UPDATE_CURRENT merge them into one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.remote, pendingIntent);

        Intent selectTvIntent = new Intent(context, OnBoardingActivity.class);
        // OnBoardingActivity reads this extra and routes to SelectTVActivity instead of
        // MainActivity.
        selectTvIntent.putExtra("redirect_to_select_tv", true);

        PendingIntent selectTvPendingIntent =
                PendingIntent.getActivity(context, 1, selectTvIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.select, selectTvPendingIntent);


        // Get TV devices from preferences
        List<TvDevice> devices = new ArrayList<>();
        AppPreferences preferences = AppPreferences.getInstance(context);
        SharedPreferences sharedPreferences = preferences.preferences;
        TvDevice currentDevice = null;
        String currentDeviceJson = sharedPreferences.getString("selected_tv_device", null);
        if (currentDeviceJson != null) {
            // The selected device is stored as JSON under its own key, apart from the saved device
            // list.
            currentDevice = preferences.gson.fromJson(currentDeviceJson, TvDevice.class);
        }
        if (currentDevice != null) {
            devices.add(currentDevice);
        }
        List<TvDevice> allDevices = preferences.getTvDevices();
        if (allDevices != null && !allDevices.isEmpty()) {
            for (TvDevice device : allDevices) {
                // Duplicates are dropped by contains, that is by TvDevice.equals, so a selected
                // device that is also in the saved list appears once.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
        }
        // Sorting runs after the merge, so the selected device keeps no fixed place; the
        // comparator alone decides the order.
        Collections.sort(devices, new TvDeviceComparator());

        // Clearing the container first stops rows from stacking up on repeated updates.
        views.removeAllViews(R.id.container);
        for (int i = 0; i < devices.size(); i++) {

            TvDevice device = devices.get(i);

            RemoteViews tvView = new RemoteViews(context.getPackageName(), R.layout.layout_remote_widget_item);
            tvView.setTextViewText(R.id.tv_name, device.getName());


            // Row clicks are broadcasts back to this provider under a custom action, handled in
            // onReceive.
            Intent rowIntent = new Intent(context, RemoteWidget.class);
            rowIntent.setAction("com.ixsavo.ACTION_SELECT_TV");
            rowIntent.putExtra("tv_ip", device.getIpAddress());

            // Each row gets its own request code (1000, 1001, 1002 for the first three rows); with
            // one shared code every row would carry the last row's tv_ip.
            PendingIntent rowPendingIntent =
                    PendingIntent.getBroadcast(context, i+1000, rowIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            tvView.setOnClickPendingIntent(R.id.tv_name, rowPendingIntent);

            views.addView(R.id.container, tvView);
        }



        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget broadcasts, such as onUpdate.
        super.onReceive(context, intent);
        intent.getAction();
        if ("com.ixsavo.ACTION_SELECT_TV".equals(intent.getAction())) {
            String ipAddress = intent.getStringExtra("tv_ip");
            if (ipAddress != null) {
                TvDevice deviceToSelect = null;
                // Only the saved device list is searched, and the first device whose IP equals the
                // extra wins.
                List<TvDevice> devices = AppPreferences.getInstance(context).getTvDevices();
                for (TvDevice device : devices) {
                    if (device.getIpAddress().equals(ipAddress)) {
                        deviceToSelect = device;
                        break;
                    }
                }
                if (deviceToSelect != null) {
                    // Save as the selected device and open the app
                    deviceToSelect.getName();
                    AppPreferences.getInstance(context).saveDevice(deviceToSelect);

                    Intent packageIntent = new Intent(context, OnBoardingActivity.class);
                    // NEW_TASK is required because a broadcast receiver's context is not an
                    // activity.
                    packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(context, 0, packageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    try {
                        // Launching through a PendingIntent sends the start as this app; a
                        // cancelled intent is caught and ignored.
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.getMessage();
                    }
                }
            }
        } else if ("com.ixsavo.ACTION_OPEN_APP".equals(intent.getAction())) {

            // This path opens the app without changing the selected device.
            Intent packageIntent = new Intent(context, OnBoardingActivity.class);
            packageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, packageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.getMessage();
            }

        }
    }
}
