/*
 * Robolectric tests for the discovery worker's notifications, the ignore action and the
 * home-screen widget. Each test starts from a freshly initialized application whose singletons
 * have been reset. The discover helper runs the real worker on a background thread and feeds NSD
 * results through the shadow manager. The tests then check notifications, preferences and started
 * activities.
 */
package com.ixsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.models.TvDevice;
import com.ixsavo.receivers.NotificationActionReceiver;
import com.ixsavo.workers.DeviceDiscoveryWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import app.frames.DiscoveryState;

/** Jobs 13-15 of the screens: discovery notifications, ignoring a TV, the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class ScreensDiscoveryJobsTest {
    /**
     * The NSD service type the worker registers its discovery listener for.
     */
    private static final String TYPE = "_androidtvremote2._tcp.";
    private MyApplication app;
    private SharedPreferences prefs;
    private ShadowNotificationManager notifications;

    /**
     * Clearing both singletons first means initializeApp builds new ones, so no state carries over
     * between tests.
     */
    @Before
    public void initApp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        DiscoveryState.instance = null;
        MyApplication.initializeApp(app);
        prefs = MyApplication.sharedHelper.preferences;
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the worker on its own thread, lets NSD resolve a TV per IP, then cuts its 10 s wait short. */
    private ListenableWorker.Result discover(String... ips) throws Exception {
        // Random id, empty input and an inline executor; the remaining runtime services are left
        // null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(),
                0, 0, Runnable::run, null, null, null, null, null);
        FutureTask<ListenableWorker.Result> run = new FutureTask<>(new DeviceDiscoveryWorker(app, params)::doWork);
        Thread thread = new Thread(run);
        thread.start();
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        // Polls every 5 ms until the worker is both in its timed wait and has registered a
        // listener, or has already finished.
        while (!run.isDone() && (thread.getState() != Thread.State.TIMED_WAITING || nsd.getDiscoveryListeners(TYPE) == null)) {
            Thread.sleep(5);
        }
        // If the worker has already finished, no listener may exist, so no services are reported.
        for (String ip : run.isDone() ? new String[0] : ips) {
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName("TV " + ip);
            found.setServiceType(TYPE);
            nsd.getDiscoveryListeners(TYPE).get(0).onServiceFound(found);
            // The host, with the fixed name "tv" and the given IP's bytes, is set only after the
            // service is found, and the resolve listener is found from that same info.
            found.setHost(InetAddress.getByAddress("tv", InetAddress.getByName(ip).getAddress()));
            nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        }
        // The interrupt ends the worker's wait early instead of letting it run its full length.
        thread.interrupt();
        return run.get();
    }

    @Test
    public void workerPostsOneNotificationPerTvAndCancelsStaleOnes() throws Exception {
        // The worker has to manage without the shared preferences helper.
        MyApplication.sharedHelper = null; // WorkManager may start the worker in a process where no screen ran
        assertEquals(ListenableWorker.Result.success(), discover("10.0.0.2", "10.0.0.3", "10.0.0.4"));
        assertEquals(3, notifications.size());
        // Each notification id is the hash of its TV's IP.
        Notification tv = notifications.getNotification("10.0.0.2".hashCode());
        assertEquals("device_discovery_channel", tv.getChannelId());
        assertEquals("TV 10.0.0.2 found", tv.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(tv.contentIntent).getSavedIntent();
        assertEquals(OnBoardingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10.0.0.2", open.getStringExtra("device_ip"));
        assertEquals("10.0.0.3", shadowOf(notifications.getNotification("10.0.0.3".hashCode()).contentIntent).getSavedIntent().getStringExtra("device_ip"));
        // The second action is the ignore action, and it carries the IP.
        assertEquals("10.0.0.4", shadowOf(notifications.getNotification("10.0.0.4".hashCode()).actions[1].actionIntent).getSavedIntent().getStringExtra("device_ip"));
        // The first action opens onboarding with the notification-settings flag set.
        Intent settings = shadowOf(tv.actions[0].actionIntent).getSavedIntent();
        assertEquals(OnBoardingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("NotificationsSettingsActivity", false));
        assertEquals("10.0.0.2", shadowOf(tv.actions[1].actionIntent).getSavedIntent().getStringExtra("device_ip"));

        discover("10.0.0.2");
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification("10.0.0.2".hashCode()));

        // With notifications disabled, the worker still succeeds but posts nothing.
        prefs.edit().putBoolean("notifications_enabled", false).commit();
        assertEquals(ListenableWorker.Result.success(), discover("10.0.0.4"));
        assertNull(notifications.getNotification("10.0.0.4".hashCode()));
    }

    @Test
    public void ignoreBroadcastStoresTheIpAndCancelsItsNotification() throws Exception {
        discover("10.0.0.2", "10.0.0.3");
        // The main looper has to be idled so the broadcast is delivered before the checks below.
        app.sendBroadcast(new Intent("com.ixsavo.ACTION_IGNORE").setClass(app, NotificationActionReceiver.class).putExtra("device_ip", "10.0.0.3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("10.0.0.3"), prefs.getStringSet("ignored_devices", null));
        assertNull(notifications.getNotification("10.0.0.3".hashCode()));
        assertNotNull(notifications.getNotification("10.0.0.2".hashCode()));
    }

    /**
     * The id is built from the IP; the other arguments are fixed for every test TV.
     */
    private static TvDevice tv(String ip, String name) {
        return new TvDevice("id-" + ip, ip, name, TYPE, null, false);
    }

    @Test
    public void widgetListsEachKnownTvOnceAndARowSelectsIt() {
        AppPreferences helper = MyApplication.sharedHelper;
        helper.saveDevice(tv("10.0.0.3", "Kitchen"));
        prefs.edit().putString("tv_devices", helper.gson.toJson(List.of(tv("10.0.0.2", "bedroom"), tv("10.0.0.3", "Kitchen"), tv("10.0.0.1", "Attic")))).commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(RemoteWidget.class, R.layout.layout_remote_widget));
        ViewGroup rows = widget.findViewById(R.id.container);
        assertEquals(3, rows.getChildCount());
        // Case is ignored when sorting, so "bedroom" comes between "Attic" and "Kitchen"; a
        // case-sensitive order would put "Kitchen" before it.
        String[] names = {"Attic", "bedroom", "Kitchen"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }

        widget.findViewById(R.id.remote).performClick();
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.select).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("redirect_to_select_tv", false));

        rows.getChildAt(0).findViewById(R.id.tv_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.0.0.1", helper.gson.fromJson(prefs.getString("selected_tv_device", null), TvDevice.class).getIpAddress());
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
