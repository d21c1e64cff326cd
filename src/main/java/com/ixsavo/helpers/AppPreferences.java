package com.ixsavo.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixsavo.models.LayoutResources;
import com.ixsavo.models.RemoteLayout;
import com.ixsavo.models.TvDevice;

import java.lang.reflect.Type;
import java.util.List;

public final class AppPreferences {

    /*
     * Singleton utility class for managing shared application preferences.
     * Stores and retrieves user-selected layouts and device info using SharedPreferences.
     */

    public static AppPreferences instance;
    public final SharedPreferences preferences;
    public final Gson gson;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("tv_device_prefs", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public static AppPreferences getInstance(Context context) {
        // The application context is stored, so the singleton never keeps an Activity alive.
        if (instance == null) instance = new AppPreferences(context.getApplicationContext());
        return instance;
    }

    public final List<TvDevice> getTvDevices() {
        // A missing key reads as an empty JSON array, so nothing stored gives an empty list, not
        // null.
        String json = preferences.getString("tv_devices", "[]");
        Type listType = new TvDeviceListToken().getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Saves the currently selected layout in preferences.
     *
     * @param layout The selected RemoteLayout.
     */
    public final void saveSelectedLayout(RemoteLayout layout) {
        String json = gson.toJson(layout);
        // apply writes to disk asynchronously, but the in-memory value changes at once, so a
        // following getSelectedLayout sees it.
        preferences.edit().putString("selected_layout", json).apply();
    }

    /**
     * Stores an integer value under the given key.
     *
     */
    public final void putInt(String key, Integer value) {

        // value is unboxed for putInt, so a null Integer throws NullPointerException.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns whether the user is premium or not.
     *
     */
    public final boolean isPremium() {

        if (preferences == null) return false;
        return preferences.getBoolean("premium_status", false);
    }

    /**
     * Saves the currently selected TV device in preferences.
     *
     * @param device The selected TvDevice.
     */
    public final void saveDevice(TvDevice device) {
        String json = gson.toJson(device);
        preferences.edit().putString("selected_tv_device", json).apply();
    }

    /**
     * Retrieves the previously selected layout from preferences.
     *
     * @return The layout object or null if not set.
     */
    public final RemoteLayout getSelectedLayout() {
        // Returns null for a missing key, JSON that parses to null, unparseable JSON, or a layout
        // failing the layout resource zero check. Only that last case also deletes the stored entry.
        String json = preferences.getString("selected_layout", null);
        if (json != null) {
            try {
                RemoteLayout layout = gson.fromJson(json, RemoteLayout.class);
                if (layout == null) return null;

                // Validate layout ID
                if (LayoutResources.forStableId(layout.getStableLayoutId()) == 0) {
                    // Invalid ID, reset
                    preferences.edit().remove("selected_layout").apply();
                    return null;
                }
                return layout;
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        }
        return null;
    }
}
