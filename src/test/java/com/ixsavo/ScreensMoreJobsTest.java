/*
 * Drives the rating, web page, notification settings, permission and Android TV walkthrough
 * screens under Robolectric. The tests check the intents these screens start, the preference keys
 * they write and the views they show over time. @Before clears the AppPreferences and
 * DiscoveryState singletons and initialises the app, and tests then read the cached prefs, which
 * still see the same stored values when a test initialises the app again. Timed steps are driven
 * by advancing the main looper's clock with idleFor.
 */
package com.ixsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.models.RemoteLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import androidx.metrics.performance.JankStats;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.frames.DiscoveryState;

/** Jobs 9-12 and 16 of the screens: rating, web page, notification settings and schedule, ATV walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class ScreensMoreJobsTest {
    private MyApplication app;
    private SharedPreferences prefs;

    @Before
    public void initApp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The singletons are cleared so state from an earlier test is not read back through them.
        AppPreferences.instance = null;
        DiscoveryState.instance = null;
        MyApplication.initializeApp(app);
        // Kept for the whole test, and later assertions read this store directly.
        prefs = MyApplication.sharedHelper.preferences;
    }

    private static void idleFor(long ms) {
        // Advances the main-looper clock by ms and runs every task that falls due, which is how
        // the walkthrough's timed steps fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static AskForRatingActivity rating() {
        return Robolectric.buildActivity(AskForRatingActivity.class).setup().get();
    }

    @Test
    public void rateOpensTheStoreAndNeverOrLaterClose() {
        AskForRatingActivity rate = rating();
        // The rate button opens the market link for the app's package, stores 6 in showed_times
        // and finishes.
        rate.findViewById(R.id.a_a_f_r_but_4).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixsavo", store.getDataString());
        assertEquals(6, prefs.getInt("showed_times", 0));
        assertTrue(rate.isFinishing());

        // Clearing preferences removes showed_times, so the later and never buttons are checked
        // from an empty store.
        prefs.edit().clear().commit();
        AskForRatingActivity later = rating();
        // The later button closes without writing showed_times, while the never button writes the
        // same 6 as the rate button.
        later.findViewById(R.id.a_a_f_r_but_2).performClick();
        assertTrue(later.isFinishing());
        assertFalse(prefs.contains("showed_times"));
        AskForRatingActivity never = rating();
        never.findViewById(R.id.a_a_f_r_but_3).performClick();
        assertTrue(never.isFinishing());
        assertEquals(6, prefs.getInt("showed_times", 0));
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        // With activity checking on, starting an intent that no activity resolves throws. The
        // market intent therefore fails, and only the registered browser can take the web store
        // URL.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixsavo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        AskForRatingActivity rate = rating();
        rate.findViewById(R.id.a_a_f_r_but_4).performClick();
        assertEquals(web.getData(), shadowOf(rate).getNextStartedActivity().getData());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void webPageLoadsTheUrlInPlaceAndBackCloses() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("extra_url", "https://example.org/privacy");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page loads extra_url in the WebView with JavaScript on, and false from
        // shouldOverrideUrlLoading keeps further links inside it.
        assertEquals("https://example.org/privacy", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/next"));
        page.findViewById(R.id.webViewBack).performClick();
        assertTrue(page.isFinishing());

        // Started without extra_url, the page finishes at once.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void notificationSwitchIsSavedAndBothButtonsReturnToMain() {
        MyApplication.isInitialized = false; // a restored process opens this screen first
        MyApplication.sharedHelper = null;
        NotificationsSettingsActivity back = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        // The switch starts checked when nothing is stored.
        assertTrue(back.notificationsSwitch.isChecked());
        back.notificationsSwitch.performClick();
        // The back button discards the toggled switch, so no value is saved.
        back.findViewById(R.id.btn_back).performClick();
        assertFalse(prefs.contains("notifications_enabled"));
        assertReturnedToMain(back);

        NotificationsSettingsActivity save = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        save.notificationsSwitch.performClick();
        // The save button stores the unchecked state as false, and a new screen then shows the
        // switch unchecked.
        save.findViewById(R.id.btn_save).performClick();
        assertFalse(prefs.getBoolean("notifications_enabled", true));
        assertReturnedToMain(save);
        assertFalse(Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get().notificationsSwitch.isChecked());
    }

    @Test
    public void leavingAndReturningToAScreenKeepsOneJankTracker() {
        ActivityController<NotificationsSettingsActivity> screen = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup();
        // The first tracker is held so it can be checked after the screen stops and comes back.
        JankStats first = app.lifecycleTracker.jankStats;
        screen.pause().stop().restart().start().resume();
        // After the restart, that tracker is disabled and a different, enabled one is in
        // lifecycleTracker.
        assertFalse(first.isTrackingEnabled());
        assertTrue(app.lifecycleTracker.jankStats.isTrackingEnabled());
    }

    private static void assertReturnedToMain(NotificationsSettingsActivity activity) {
        // Both buttons must return through a SINGLE_TOP MainActivity intent and finish this
        // screen.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPermissionIsAskedOnceAndGrantSchedulesDiscovery() throws Exception {
        AppPreferences helper = MyApplication.sharedHelper;
        prefs.edit().putString("selected_language", "en").commit();
        helper.saveSelectedLayout(new RemoteLayout("t", 1, R.color.colorVibrant1, R.color.colorBg1, R.drawable.tv1, R.color.colorSoft1));
        WorkManager work = WorkManager.getInstance(app);
        // Blocks until any earlier discovery work is cancelled, so nothing is enqueued before the
        // test begins.
        work.cancelUniqueWork("device_discovery_work").getResult().get();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building MainActivity requests POST_NOTIFICATIONS with request code 1001 and records
        // notification_permission_requested.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        assertTrue(prefs.getBoolean("notification_permission_requested", false));
        // With that flag stored, a second MainActivity asks for nothing, and no discovery work is
        // enqueued before permission is granted.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
        assertNull(enqueued(work));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Delivering the grant enqueues device_discovery_work as periodic work: it repeats every
        // 30 minutes, needs a connected network, and first runs after an hour.
        main.onRequestPermissionsResult(1001, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        WorkInfo info = enqueued(work);
        assertEquals(TimeUnit.MINUTES.toMillis(30), info.getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(NetworkType.CONNECTED, info.getConstraints().getRequiredNetworkType());
        assertEquals(TimeUnit.HOURS.toMillis(1), info.getInitialDelayMillis());
    }

    private static WorkInfo enqueued(WorkManager work) throws Exception {
        // Returns the first ENQUEUED entry of the unique work, or null when there is none; entries
        // in any other state are skipped.
        for (WorkInfo info : work.getWorkInfosForUniqueWork("device_discovery_work").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) return info;
        }
        return null;
    }

    @Test
    public void atvWalkthroughChecksLandAfterTwoSixAndEightSeconds() {
        ATVMainActivity atv = Robolectric.buildActivity(ATVMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no devices found, the no-device text shows.
        assertEquals(View.VISIBLE, atv.findViewById(R.id.noDeviceTv).getVisibility());
        atv.findViewById(R.id.netSettingsBtn).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(atv).getNextStartedActivity().getAction());
        atv.findViewById(R.id.b_a_m_main_but_privacy_policy).performClick();
        Intent privacy = shadowOf(atv).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(app.getString(R.string.titlePrivacy), privacy.getStringExtra("extra_url"));
        atv.findViewById(R.id.b_a_m_main_but_start).performClick();
        assertEquals(View.VISIBLE, atv.findViewById(R.id.txtSetupStep1).getVisibility());
        TextView service = atv.findViewById(R.id.locationServiceTv);
        TextView network = atv.findViewById(R.id.locationNetworkTv);
        TextView discovery = atv.findViewById(R.id.localDiscoveryServiceTv);

        // The checks land on a schedule: location service at 2 s, location network at 6 s, and the
        // discovery service together with btnACT at 8 s.
        idleFor(1999);
        assertEquals(View.INVISIBLE, service.getVisibility());
        // The extra millisecond reaches 2000 ms, where the service check shows enabled.
        idleFor(1);
        assertEquals(app.getString(R.string.enabled), service.getText().toString());
        assertEquals(View.INVISIBLE, network.getVisibility());
        idleFor(4000);
        assertEquals(View.VISIBLE, network.getVisibility());
        assertEquals(View.INVISIBLE, atv.findViewById(R.id.btnACT).getVisibility());
        // This brings the total to 8000 ms, where the discovery check resolves and btnACT appears.
        idleFor(2000);
        // The remote service package is not installed here.
        assertEquals(app.getString(R.string.disabled), discovery.getText().toString());
        assertEquals(app.getColor(R.color.red), discovery.getCurrentTextColor());
        assertEquals(View.VISIBLE, atv.findViewById(R.id.btnACT).getVisibility());

        // btnACT replaces step 1 with the step 15 title in txtSetupStep7, and btnSAP then finishes
        // the walkthrough.
        atv.findViewById(R.id.btnACT).performClick();
        assertEquals(app.getString(R.string.b_a_m_title_step_15), ((TextView) atv.findViewById(R.id.txtSetupStep7)).getText().toString());
        assertEquals(View.INVISIBLE, atv.findViewById(R.id.txtSetupStep1).getVisibility());
        atv.findViewById(R.id.btnSAP).performClick();
        assertTrue(atv.isFinishing());
    }
}
