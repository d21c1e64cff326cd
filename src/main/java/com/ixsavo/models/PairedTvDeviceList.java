/*
 * Keeps the list of known TV devices in one shared instance and persists it as JSON in private
 * SharedPreferences. The list is loaded once when the instance is created. Each add, update or
 * remove writes the whole list back.
 */
package com.ixsavo.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PairedTvDeviceList {

    private static final String SHARED_PREFS_KEY = "tv_devices";
    private static final String DEVICES_KEY = "devices_list";
    /**
     * Created lazily on the first getInstance call, and it keeps that first caller's Context for
     * all later loads and saves.
     */
    private static PairedTvDeviceList instance;
    private Gson gson = new Gson();
    private Context context;
    private List<TvDevice> devices;

    private PairedTvDeviceList(Context context) {
        this.context = context;
        load();
    }

    public static PairedTvDeviceList getInstance(Context context) {
        if (instance == null) {
            instance = new PairedTvDeviceList(context);
        }
        return instance;
    }

    public void addDevice(TvDevice device) {
        devices.add(device);
        save();
    }

    /**
     * Matches on IP address, not id. The first device with the same IP is replaced in place and
     * keeps its position; otherwise the device is appended.
     */
    public void addOrUpdateDevice(TvDevice device) {
        boolean deviceExists = false;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getIpAddress().equals(device.getIpAddress())) {
                devices.set(i, device);  // Update existing device
                deviceExists = true;
                break;
            }
        }
        if (!deviceExists) {
            devices.add(device);
        }
        save();
    }

    /**
     * Returns the live list, so changes made through it are only persisted once save() is called.
     */
    public List<TvDevice> getAllDevices() {
        return devices;
    }

    /**
     * An out-of-range index returns null, e.g. with 3 devices, position 3 or -1 gives null.
     */
    public TvDevice getDevice(int position) {
        if (position >= 0 && position < devices.size())
            return devices.get(position);

        return null;
    }

    public TvDevice getDevice(String ipAddress) {
        for (TvDevice device : devices) {
            if (device.getIpAddress().equals(ipAddress))
                return device;
        }
        return null;
    }

    public int getDeviceCount() {
        return devices.size();
    }

    /**
     * With no stored JSON it starts an empty list, so devices is never null after construction.
     */
    public void load() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        String json = prefs.getString(DEVICES_KEY, null);
        if (json != null) {
            Type type = new TypeToken<List<TvDevice>>() {
            }.getType();
            devices = gson.fromJson(json, type);
        } else {
            devices = new ArrayList<>();
        }
    }

    /**
     * Removal uses TvDevice.equals, which compares ids, so a different object with the same id is
     * removed too.
     */
    public void removeDevice(TvDevice device) {
        devices.remove(device);
        save();
    }

    public void save() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEVICES_KEY, gson.toJson(devices));
        // apply() commits to memory at once and writes to disk asynchronously, without reporting
        // failure.
        editor.apply();
    }
}
