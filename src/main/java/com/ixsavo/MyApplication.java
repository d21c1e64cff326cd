/*
 * Holds process-wide singletons in static fields and sets up WorkManager when the process starts.
 * onCreate only records the instance and makes sure WorkManager is usable. The rest of the setup
 * happens in initializeApp, which callers run once while isInitialized is false. initializeApp
 * creates the preference helper, settings, billing and consent objects, registers the activity
 * tracker and may schedule periodic device discovery. The static helpers for discovery scheduling
 * and locale changes depend on instance having been set in onCreate.
 */
package com.ixsavo;

import app.callbacks.BillingCallback;

import app.frames.DiscoveryState;
import app.frames.RemoteController;

import app.jank.JankActivityTracker;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import billing.BillingManager;

import com.bumptech.glide.Glide;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.workers.DeviceDiscoveryWorker;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {

    /**
     * Set to true by initializeApp after the preference helper exists; activities check it before
     * reading sharedHelper.
     */
    public static boolean isInitialized;
    public static MyApplication instance;
    public static RemoteController settingsManager;
    public static BillingManager billingManager;
    public static AppPreferences sharedHelper;
    public static ConsentInformation consentInfo;
    public JankActivityTracker lifecycleTracker;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before anything else so static helpers such as scheduleDeviceDiscovery can reach the
        // application context.
        instance = this;

        // Initialize WorkManager with custom configuration
        try {
            try {
                // getInstance throws IllegalStateException when WorkManager has not been
                // initialised yet; only then is a custom configuration applied.
                WorkManager.getInstance(this);
            } catch (IllegalStateException e) {
                try {
                    androidx.work.Configuration config = new androidx.work.Configuration.Builder().setMinimumLoggingLevel(Log.INFO).setMaxSchedulerLimit(20).build();
                    // A second IllegalStateException here means WorkManager is already
                    // initialised, which is ignored.
                    WorkManager.initialize(this, config);
                } catch (IllegalStateException ignored) {
                }
            }
        } catch (Exception e) {
            // Clear the stored WorkManager state and retry with a basic configuration
            try {
                // Fallback for any other failure: empties the shared-preferences file named
                // androidx.work.workdb, then tries once more with only a log level set.
                SharedPreferences prefs = getSharedPreferences("androidx.work.workdb", Context.MODE_PRIVATE);
                if (prefs != null) {
                    prefs.edit().clear().apply();
                }

                androidx.work.Configuration config = new androidx.work.Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build();

                WorkManager.initialize(this, config);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        if (lifecycleTracker != null) {
            lifecycleTracker.application.unregisterActivityLifecycleCallbacks(lifecycleTracker);
            lifecycleTracker.tracking = false;
            if (lifecycleTracker.jankStats != null) {
                lifecycleTracker.jankStats = null;
            }
            lifecycleTracker.activityRef = null;
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // At UI_HIDDEN or a higher level, Glide's whole memory cache is dropped.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        } else if (level >= TRIM_MEMORY_BACKGROUND) {
            Glide.get(this).trimMemory(level);
        }
    }

    /**
     * Call once, after onCreate; the guard against a second run lies with the callers, which check
     * isInitialized first.
     */
    public static void initializeApp(final MyApplication application) {

        DiscoveryState.getInstance().filesDir = application.getFilesDir();

        DiscoveryState.getInstance().appName = application.getString(R.string.app_name);

        settingsManager = new RemoteController();

        sharedHelper = new AppPreferences(application);
        // Set before the tracker, billing and consent objects exist, so this flag only means the
        // preference helper is ready.
        isInitialized = true;

        application.lifecycleTracker = new JankActivityTracker(application);
        application.registerActivityLifecycleCallbacks(application.lifecycleTracker);

        billingManager = new BillingManager(application, new BillingCallback(18));
        consentInfo = UserMessagingPlatform.getConsentInformation(application);

        // Schedule device discovery work
        // Only schedule work on Android 13 and above if notification permission is already granted
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(application, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            scheduleDeviceDiscovery();
        }
    }

    public static void scheduleDeviceDiscovery() {
        try {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            // Runs every 30 minutes, first after a one-hour delay, and only while a network
            // connection is available.
            PeriodicWorkRequest discoveryWorkRequest = new PeriodicWorkRequest.Builder(DeviceDiscoveryWorker.class, 30L, TimeUnit.MINUTES).setInitialDelay(1L, TimeUnit.HOURS).setConstraints(constraints).addTag("device_discovery_work").build();

            // REPLACE under one unique name means each call swaps out the existing schedule,
            // starting the one-hour delay again, instead of adding another job.
            WorkManager.getInstance(instance).enqueueUniquePeriodicWork("device_discovery_work", ExistingPeriodicWorkPolicy.REPLACE, discoveryWorkRequest);
        } catch (Exception ignored) {
        }
    }

    public static void setAppLocale(AppCompatActivity activity, String language) {
        // Also becomes the JVM-wide default locale, so later Locale-based formatting across the
        // process uses it.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        // Only the given activity's resources are updated; other screens see the new language when
        // they load their resources again.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }
}
