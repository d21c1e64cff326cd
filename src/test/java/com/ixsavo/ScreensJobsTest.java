/*
 * Drives the app's main screens end to end under Robolectric, one test per job plus a few for the
 * rules behind them, asserting on the activities each screen starts, what it stores in shared
 * preferences and which views it shows. Each test begins as a fresh process: @Before clears the
 * static app, consent, discovery and ad state, and prefs() then initialises the app again on first
 * use. The helpers main() and tab() store a language and a layout so MainActivity stays open
 * instead of redirecting. The helpers idle(), row() and dialog() advance the main looper or read
 * its results before a test asserts.
 */
package com.ixsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.frames.AppListAdapter;
import app.frames.DiscoveryState;
import app.screens.AdFragment;
import app.screens.AppsFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixsavo.fragments.RemoteFragment;
import com.ixsavo.fragments.SettingsFragment;
import com.ixsavo.models.App;
import com.ixsavo.models.RemoteLayout;
import com.ixsavo.models.TvDevice;

import iart.com.mymediation.AdmobInitialization;
import iart.com.mymediation.MyMediation;

import java.net.InetAddress;
import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Issue 5, jobs 1-8: start, language, layout, tabs, TV pick, apps, tools, settings; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Default locale captured before each test and put back after it.
     */
    private Locale locale;

    @Before
    public void freshProcess() {
        locale = Locale.getDefault();
        // These statics outlive a test within one JVM. Clearing them makes the next prefs() call
        // or screen start initialise the app, helper, consent and discovery state from scratch.
        MyApplication.isInitialized = false;
        MyApplication.sharedHelper = null;
        MyApplication.consentInfo = null;
        DiscoveryState.instance = null;
        resetAds();
    }

    @After
    public void restoreLocale() {
        // Puts back the default captured in freshProcess, so a screen that changes the JVM default
        // locale cannot carry that language into the next test.
        Locale.setDefault(locale);
    }

    /** The ad config never arrives here; each onboarding run starts its ad step afresh. */
    private static void resetAds() {
        // Every queue and flag reset here is static. Without this reset, a second onBoard run in
        // the same test would find the state the first run left behind.
        AdmobInitialization.getQueue().clear();
        AdmobInitialization.markInitialized();
        AdmobInitialization.markNotInitializing();
        MyMediation.initialized = false;
        MyMediation.initializing = false;
        MyMediation.is_timed_out = false;
        MyMediation.getInitQueue().clear();
        MyMediation.clearTimeoutHandler();
    }

    private SharedPreferences prefs() {
        // freshProcess nulls sharedHelper, so the app is initialised here the first time a test
        // needs storage; later calls reuse the same helper.
        if (!MyApplication.isInitialized) MyApplication.initializeApp(app);
        return MyApplication.sharedHelper.preferences;
    }

    private static RemoteLayout layout(int id) {
        // Only the stable id varies, and the title and resources are fixed, so layout(4) differs
        // from layout(1) only in getStableLayoutId().
        return new RemoteLayout("t", id, R.color.colorBg1, R.color.colorVibrant1, R.drawable.tv1, R.color.colorSoft1);
    }

    private MainActivity main() {
        // Both a stored language and a stored layout are needed. Without a language MainActivity
        // redirects to LanguageSelectionActivity, and with a rejected layout it redirects to
        // SelectLayoutActivity, as the job 2 and rules tests show.
        prefs().edit().putString("selected_language", "en").commit();
        // An existing layout is kept, so a test may save its own layout before calling this.
        if (MyApplication.sharedHelper.getSelectedLayout() == null) MyApplication.sharedHelper.saveSelectedLayout(layout(1));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(a).clearNextStartedActivities(); // the notification permission request
        return a;
    }

    private MainActivity tab(int item) {
        MainActivity a = main();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(item);
        idle();
        return a;
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock, so delayed
        // posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a) {
        // Pops the next started intent from the shadow's queue, or null once the queue is empty,
        // so consecutive calls read successive starts in order.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String nextClass(Activity a) {
        Intent i = next(a);
        // Null means the activity started nothing since the queue was last read or cleared.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Rows exist only if the list gets room on the screen. */
    private static View row(RecyclerView rv, int position) {
        // Advancing the clock 100 ms lets the pending layout pass run. getChildAt then counts
        // laid-out children, so position is an index among the rows on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.getChildAt(position);
    }

    private static AlertDialog dialog() {
        // Throws NullPointerException if no dialog was ever shown, and a dismissed dialog fails
        // the showing check.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    // Job 1

    private String onBoard(Intent extras) throws InterruptedException {
        // The caller's extras are copied onto an explicit intent, so an empty Intent gives a start
        // with no redirect extras.
        Intent intent = new Intent(app, OnBoardingActivity.class).putExtras(extras);
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        // The ad step fails on a background thread and reports on the main looper.
        for (int n = 0; n < 1000 && !a.isFinishing(); n++) {
            idle();
            Thread.sleep(10);
        }
        // If the loop ran out, the test fails here rather than reading a start that never
        // happened.
        assertTrue(a.isFinishing());
        return nextClass(a);
    }

    @Test
    public void startInitialisesTheAppAndGoesOnToTheScreenItsExtrasName() throws Exception {
        // With no extras, onboarding goes to MainActivity, and the first run also sets
        // isInitialized.
        assertEquals(MainActivity.class.getName(), onBoard(new Intent()));
        assertTrue(MyApplication.isInitialized);
        // Ad state is reset between runs because each onboarding run must start its own ad step.
        resetAds();
        assertEquals(SelectTVActivity.class.getName(), onBoard(new Intent().putExtra("redirect_to_select_tv", true)));
        resetAds();
        // With both extras set, the notifications screen takes precedence over TV selection.
        assertEquals(NotificationsSettingsActivity.class.getName(), onBoard(new Intent()
                .putExtra("redirect_to_select_tv", true).putExtra("NotificationsSettingsActivity", true)));
    }

    @Test
    public void skipButtonAppearsAfterItsDelayAndGoesOn() {
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        idle();
        View skip = a.findViewById(R.id.skipButton);
        // At 14 s the button is still hidden and by 16 s it shows, so its delay falls between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.INVISIBLE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Discards any start made during the wait, so nextClass reads only the start caused by the
        // skip click.
        shadowOf(a).clearNextStartedActivities();
        skip.performClick();
        assertEquals(MainActivity.class.getName(), nextClass(a));
    }

    // Job 2

    @Test
    @Config(qualifiers = "de")
    public void firstRunAsksForALanguageThenSavesItAppliesItAndRestartsMain() {
        // prefs() initialises the app but, unlike main(), stores no language, so this is the
        // first-run case.
        SharedPreferences p = prefs();
        MyApplication.sharedHelper.saveSelectedLayout(layout(1));
        // Only create() runs, which is enough because the redirect and the finish already happen
        // there.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(LanguageSelectionActivity.class.getName(), nextClass(m));
        assertTrue(m.isFinishing());

        LanguageSelectionActivity d = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        idle();
        // The group's parent must have been given a height, so the list really has room on screen.
        assertTrue(((View) d.languageGroup.getParent()).getHeight() > 0);
        // Under the de qualifier, the use-default button saves the device language de, and the
        // restart intent carries no language_code extra.
        d.findViewById(R.id.btnUseDefault).performClick();
        assertEquals("de", p.getString("selected_language", null));
        Intent i = next(d);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.hasExtra("language_code"));

        LanguageSelectionActivity l = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        // languageOptions and the group's children share indices, so child n is the option whose
        // code sits at position n.
        for (int n = 0; n < l.languageOptions.size(); n++) {
            if (l.languageOptions.get(n).first.equals("fr")) ((TextView) l.languageGroup.getChildAt(n)).performClick();
        }
        l.findViewById(R.id.btnConfirm).performClick();
        assertEquals("fr", p.getString("selected_language", null));
        // The new language is applied to this activity's own resources before the restart.
        assertEquals("fr", l.getResources().getConfiguration().getLocales().get(0).getLanguage());
        i = next(l);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("fr", i.getStringExtra("language_code"));
        int restart = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set, while ignoring any other flags the
        // intent carries.
        assertEquals(restart, i.getFlags() & restart);
        assertTrue(l.isFinishing());
    }

    // Job 3

    /** Scrolls to item as a swipe would and lets the pager settle. */
    private static void settle(ViewPager2 vp, int item) {
        vp.setCurrentItem(item, true);
        // One second on the clock lets the smooth scroll, and any jump off a copy, finish before
        // the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void layoutCarouselWrapsBothWaysAndTheChoiceOpensMainInItsColours() {
        prefs().edit().putString("selected_language", "en").commit();
        SelectLayoutActivity s = Robolectric.buildActivity(SelectLayoutActivity.class).setup().get();
        ViewPager2 vp = s.findViewById(R.id.view_pager2);
        // From the asserted positions, each real layout's stable id is its position minus one:
        // start 2 gives id 1, settled 4 gives id 3, and 7 gives id 6. Positions 1 and 8 hold
        // copies that jump across the ends.
        assertEquals(10, vp.getAdapter().getItemCount());
        assertTrue(vp.getHeight() > 0);
        assertEquals(2, vp.getCurrentItem());
        settle(vp, 1); // the copy of the last layout, in front of the first
        assertEquals(7, vp.getCurrentItem());
        assertEquals(6, s.selectedLayout.getStableLayoutId());
        settle(vp, 8); // the copy of the first layout, after the last
        assertEquals(2, vp.getCurrentItem());
        assertEquals(1, s.selectedLayout.getStableLayoutId());
        settle(vp, 4);
        // The tvRemote button saves the current layout, here id 3 from position 4, and opens
        // MainActivity.
        s.findViewById(R.id.tvRemote).performClick();

        RemoteLayout saved = MyApplication.sharedHelper.getSelectedLayout();
        assertEquals(3, saved.getStableLayoutId());
        Intent i = next(s);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(s.isFinishing());
        // The returned intent is replayed to build the MainActivity it names. That activity's root
        // background must be the saved layout's background colour.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        assertEquals(m.getColor(saved.getBg_color()), ((ColorDrawable) m.findViewById(R.id.main).getBackground()).getColor());
    }

    // Job 4

    @Test
    public void tabsSwitchFragmentsBackGoesToTheRemoteTabThenAsksBeforeExit() {
        MainActivity a = main();
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        // The remote tab is the first one shown.
        assertTrue(a.currentFragment instanceof RemoteFragment);
        assertTrue(a.findViewById(R.id.fragment_container).getHeight() > 0);
        int[] items = {R.id.navigation_apps, R.id.navigation_tools, R.id.navigation_settings};
        Class<?>[] shown = {AppsFragment.class, AdFragment.class, SettingsFragment.class};
        // items and shown are parallel arrays: selecting items[n] must show an instance of
        // shown[n], attached inside fragment_container.
        for (int n = 0; n < items.length; n++) {
            nav.setSelectedItemId(items[n]);
            idle();
            assertTrue(shown[n].isInstance(a.currentFragment));
            assertEquals(a.findViewById(R.id.fragment_container), a.currentFragment.getView().getParent());
        }
        // From a non-remote tab, back returns to the remote tab and resumes its fragment without
        // showing any dialog.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.navigation_remote, nav.getSelectedItemId());
        assertTrue(a.currentFragment.isResumed() && a.currentFragment instanceof RemoteFragment);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Back on the remote tab asks before exiting, and the activity finishes only once the
        // positive button is pressed.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        AlertDialog exit = dialog();
        assertFalse(a.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    // Job 5

    @Test
    public void selectTvListsEachResolvedTvAndATapSelectsIt() throws Exception {
        prefs().edit().putString("selected_language", "en").commit();
        MyApplication.sharedHelper.saveSelectedLayout(layout(2));
        SelectTVActivity a = Robolectric.buildActivity(SelectTVActivity.class).setup().get();
        // Discovery registers its listener for this service type with the system NsdManager, whose
        // shadow exposes it to the test.
        NsdManager nsd = (NsdManager) app.getSystemService(android.content.Context.NSD_SERVICE);
        NsdManager.DiscoveryListener discovery = shadowOf(nsd).getDiscoveryListeners("_androidtvremote2._tcp.").get(0);
        for (int n = 0; n < 2; n++) { // a TV announced twice is listed once
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName("Living room");
            found.setServiceType("_androidtvremote2._tcp.");
            discovery.onServiceFound(found);
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceName("Living room");
            resolved.setServiceType("_androidtvremote2._tcp");
            resolved.setHost(InetAddress.getByAddress("tv-living", new byte[]{10, 0, 0, 2}));
            // The activity must have asked to resolve found, or no resolve listener would exist.
            // The resolved info carries host name tv-living and address 10.0.0.2.
            shadowOf(nsd).getResolveListeners(found).get(0).onServiceResolved(resolved);
        }
        idle();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // Two announcements of the same service yield one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("Living room", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // The tap stores the device as JSON under selected_tv_device. Its id is the resolved host
        // name and its address is the host's IP.
        TvDevice selected = MyApplication.sharedHelper.gson.fromJson(
                MyApplication.sharedHelper.preferences.getString("selected_tv_device", null), TvDevice.class);
        assertEquals("10.0.0.2", selected.getIpAddress());
        assertEquals("tv-living", selected.getId());
        assertTrue(a.isFinishing());
    }

    // Job 6

    @Test
    public void appsTabTapAsksOpenNoAlwaysAndAlwaysIsRemembered() {
        MainActivity a = tab(R.id.navigation_apps);
        RecyclerView rv = a.findViewById(R.id.custom_layout_inner);
        // The Apps tab lists five apps, and first is the app behind the first row's banner.
        assertEquals(5, rv.getAdapter().getItemCount());
        App first = (App) ((AppListAdapter) rv.getAdapter()).apps.get(0);
        View banner = row(rv, 0).findViewById(R.id.appBanner);
        banner.performClick();
        assertEquals(SelectTVActivity.class.getName(), nextClass(a)); // no TV connected

        // With a device set and remoteReady true, the banner no longer redirects. Instead it asks
        // through a dialog whose positive button names the app.
        a.tvDevice = new TvDevice("tv-living", "10.0.0.2", "Living room", "_androidtvremote2._tcp.", null, false);
        a.remoteReady = true;
        banner.performClick();
        AlertDialog ask = dialog();
        assertTrue(ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().contains(first.getAppName()));
        // The neutral button stores true under the app's package name, and later taps read that
        // key and skip the dialog.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(MyApplication.sharedHelper.preferences.getBoolean(first.getPackageName(), false));
        int shown = ShadowDialog.getShownDialogs().size();
        banner.performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // sent without asking
        // The remembered send does not start any activity either.
        assertNull(next(a));
    }

    // Job 7

    private static ResolveInfo settingsActivity(ShadowPackageManager pm, String pkg, String cls, int flags) {
        // Installs a package with the given ApplicationInfo flags and returns a ResolveInfo
        // pointing at its activity. This lets the tools screen check whether the resolving package
        // is a system one.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = cls;
        r.activityInfo.applicationInfo = info.applicationInfo;
        return r;
    }

    @Test
    public void toolsButtonOpensOnlyASystemCastSettingsScreen() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Two candidate screens are registered: Wi-Fi display from a package without FLAG_SYSTEM,
        // and cast settings from a system package.
        pm.addResolveInfoForIntent(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"),
                settingsActivity(pm, "com.example.display", "com.example.display.Wfd", 0));
        pm.addResolveInfoForIntent(new Intent("android.settings.CAST_SETTINGS"),
                settingsActivity(pm, "com.android.settings", "com.android.settings.CastSettings", ApplicationInfo.FLAG_SYSTEM));
        MainActivity a = tab(R.id.navigation_tools);
        // The click must start exactly one intent, and it must be aimed at the system cast
        // settings component.
        a.findViewById(R.id.commandSwitch).performClick();
        Intent i = next(a);
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.CastSettings"), i.getComponent());
        assertNull(next(a)); // the non-system Wi-Fi display screen is not opened
    }

    // Job 8

    private static Intent click(MainActivity a, int id) {
        // Clicks the view and returns the intent it started, or null when it started none.
        a.findViewById(id).performClick();
        return next(a);
    }

    @Test
    public void settingsButtonsOpenTheirScreensAndPages() {
        MainActivity a = tab(R.id.navigation_settings);
        // The rate and privacy buttons open WebViewActivity, with the page taken from a string
        // resource and passed in extra_url.
        Intent page = click(a, R.id.askForRate);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(a.getString(R.string.titleAskForRate), page.getStringExtra("extra_url"));
        assertEquals(a.getString(R.string.titlePrivacy), click(a, R.id.privacy).getStringExtra("extra_url"));
        assertEquals(AskForRatingActivity.class.getName(), click(a, R.id.about).getComponent().getClassName());
        assertEquals(NotificationsSettingsActivity.class.getName(), click(a, R.id.commandManageNotifications).getComponent().getClassName());
        Intent more = click(a, R.id.commandMoreApps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(a.getString(R.string.moreApps), more.getDataString());
        assertNull(click(a, R.id.commandTipJar)); // billing unavailable: nothing happens
        // Opening language selection finishes MainActivity, so a new main screen on the Settings
        // tab is built for the remaining button.
        assertEquals(LanguageSelectionActivity.class.getName(), click(a, R.id.commandLanguage).getComponent().getClassName());
        assertTrue(a.isFinishing());

        a = tab(R.id.navigation_settings);
        assertEquals(SelectLayoutActivity.class.getName(), click(a, R.id.commandSetRemote).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // Rules

    @Test
    @Config(qualifiers = "fi")
    public void languageListPutsTheDeviceLanguageFirstAndFallsBackToEnglish() {
        prefs();
        // Under the fi qualifier the test expects English first, labelled as the default with its
        // English name and checked as radio id 0. The list holds 21 options.
        LanguageSelectionActivity l = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        assertEquals(21, l.languageGroup.getChildCount());
        assertEquals("en", l.languageOptions.get(0).first);
        assertEquals(l.getString(R.string.language_default) + " (" + l.getString(R.string.english_l_s) + ")",
                ((TextView) l.languageGroup.getChildAt(0)).getText().toString());
        assertEquals(0, l.languageGroup.getCheckedRadioButtonId());
        // Collecting codes into a set catches repeats: 21 children with fewer distinct codes would
        // fail.
        HashSet<String> codes = new HashSet<>();
        for (int n = 0; n < l.languageOptions.size(); n++) codes.add(l.languageOptions.get(n).first);
        assertEquals(21, codes.size());
    }

    @Test
    public void skipKeepsAStoredLayoutAndABadOneSendsMainBackToLayoutSelection() {
        SharedPreferences p = prefs();
        SelectLayoutActivity s = Robolectric.buildActivity(SelectLayoutActivity.class).setup().get();
        // With no stored layout, skipping saves the layout with stable id 1 and opens
        // MainActivity.
        s.findViewById(R.id.skipLayoutButton).performClick();
        assertEquals(1, MyApplication.sharedHelper.getSelectedLayout().getStableLayoutId());
        assertEquals(MainActivity.class.getName(), nextClass(s));

        // A stored layout 4 survives a skip unchanged.
        MyApplication.sharedHelper.saveSelectedLayout(layout(4));
        s = Robolectric.buildActivity(SelectLayoutActivity.class).setup().get();
        s.findViewById(R.id.skipLayoutButton).performClick();
        assertEquals(4, MyApplication.sharedHelper.getSelectedLayout().getStableLayoutId());

        // MainActivity rejects this stored layout: it redirects to SelectLayoutActivity, finishes,
        // and removes the selected_layout key.
        p.edit().putString("selected_language", "en").putString("selected_layout", "{\"stable_layout_id\":42}").commit();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(SelectLayoutActivity.class.getName(), nextClass(m));
        assertTrue(m.isFinishing());
        assertFalse(p.contains("selected_layout"));
    }

    @Test
    public void remoteKeysOpenTvSelectionUntilConnectedThenCountReviewRequestsUpToTheRatingScreen() {
        MainActivity a = main();
        View up = a.findViewById(R.id.pad_up);
        // Without a device, a pad key opens TV selection and counts nothing.
        up.performClick();
        assertEquals(SelectTVActivity.class.getName(), nextClass(a));
        SharedPreferences p = MyApplication.sharedHelper.preferences;
        assertEquals(0, p.getInt("review_requests", 0));

        a.tvDevice = new TvDevice("tv-living", "10.0.0.2", "Living room", "_androidtvremote2._tcp.", null, false);
        a.remoteReady = true;
        // Once connected, each key press adds one to review_requests.
        up.performClick();
        assertEquals(1, p.getInt("review_requests", 0));
        // Five more presses bring the count to 6 without starting anything.
        for (int n = 0; n < 5; n++) up.performClick();
        assertEquals(6, p.getInt("review_requests", 0));
        assertNull(next(a));
        // The seventh press opens AskForRatingActivity, resets the count to 1 and sets
        // showed_times to 1.
        up.performClick();
        assertEquals(AskForRatingActivity.class.getName(), nextClass(a));
        assertEquals(1, p.getInt("review_requests", 0));
        assertEquals(1, p.getInt("showed_times", 0));
    }
}
