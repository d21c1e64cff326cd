/*
 * Drives the ad mediation code through real activities under Robolectric, with AdConfigServer
 * serving the ad config on a loopback port. The ad config, SDK start flags, init queues and cached
 * native units live in statics, so reset clears them before every test and tearDown closes any
 * server a test started. Some tests go through the screens: onboarding, main, select TV and
 * settings. Others call the ad classes directly and fire the ad SDKs' callbacks by hand, reaching
 * their private callback fields through get. Config downloads and SDK starts post work back to the
 * main thread, so checks go through await, which idles the main looper between short sleeps.
 */
package iart.com.mymediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.OnBoardingActivity;
import com.ixsavo.R;
import com.ixsavo.SelectTVActivity;
import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.models.RemoteLayout;

import billing.PurchaseListener;
import iart.com.mymediation.interstitialsads.DirectAdInterstitialActivity;
import iart.com.mymediation.interstitialsads.InterstitialAdmobAppOpen;
import iart.com.mymediation.interstitialsads.InterstitialBase;
import iart.com.mymediation.nativeads.NativeAd;
import iart.com.mymediation.nativeads.NativeAdFanNative;
import iart.com.mymediation.nativeads.NativeAdFanNativeBanner;
import iart.com.mymediation.interstitialsads.InterstitialDirectAds;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.AdConfigServer;

/** The ads jobs of issue 6, each through the screens that run it, against the config server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * Set only by tests that need the config. It stays null otherwise, which is why tearDown
     * checks it.
     */
    private AdConfigServer server;

    /** Clears the process-wide state the ads code keeps between tests. */
    static void reset() throws Exception {
        // Without this reset, a config, frequency cap or pending timeout from one test would
        // decide the ad flow of the next.
        MyMediation.mAdsJson = null;
        MyMediation.cap_secs = null;
        MyMediation.initialized = MyMediation.initializing = MyMediation.is_timed_out = false;
        MyMediation.last_request_timeseconds.clear();
        MyMediation.getInitQueue().clear();
        MyMediation.clearTimeoutHandler();
        // Both SDK start classes keep their flags in private static fields, set here by
        // reflection. A left-over initialized flag changes how later starts treat their callbacks,
        // as fanStartTakesANullCallback shows.
        for (Class<?> c : new Class<?>[] {AdmobInitialization.class, FANInitialization.class}) {
            set(c, "initializing", false);
            set(c, "initialized", false);
        }
        AdmobInitialization.getQueue().clear();
        FANInitialization.getQueue().clear();
        // MyMNative keeps units by key in a private static map. Clearing it means no unit from an
        // earlier test is handed out again.
        Field instances = MyMNative.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        InterstitialDirectAds.mStaticListener = null;
        MyApplication.isInitialized = false;
        MyApplication.consentInfo = null;
        // Dropping the preferences instance, the consent info and the app's initialized flag makes
        // the next test set the app up again.
        AppPreferences.instance = null;
    }

    /** Reads a private field, where a test stands in for an ad SDK's answer. */
    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField on the runtime class finds only fields declared in that exact class,
        // not in a superclass, so owner must be an instance of the class that declares name.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * For static fields only, which is why null is passed as the owner.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Idles the main looper until the condition holds; background work gets small waits. */
    static <T> T await(Supplier<T> condition) throws InterruptedException {
        System.gc(); // pending callbacks must survive a collection
        // At most 200 rounds with 25 ms sleeps, about five seconds of waiting. The looper is idled
        // before each check, so work that is already posted is seen at once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // Any non-null value other than Boolean.FALSE ends the wait and is returned. The same
            // helper therefore serves true/false conditions and lookups such as the next started
            // Intent.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(25);
        }
        // fail throws, so the return below is never reached; it only satisfies the method's return
        // type.
        fail("timed out");
        return null;
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() {
        if (server != null) server.close();
    }

    private static String title(View ad) {
        return ((TextView) ad.findViewById(ResourceIds.id.native_ad_title)).getText().toString();
    }

    /** Config loaded, flow chosen, remote screens ready: what MainActivity and the selection screens need. */
    private void loadConfigAndScreens() throws Exception {
        server = new AdConfigServer();
        // The listener ignores both outcomes; the await below watches MyMediation.initialized
        // instead.
        MyMediation.init(RuntimeEnvironment.getApplication(), new MyMediation.InitListener() {
            public void onInitialized() {}
            public void onFailed() {}
        });
        await(() -> MyMediation.initialized);
        MyApplication.initializeApp((MyApplication) RuntimeEnvironment.getApplication());
        MyApplication.sharedHelper.preferences.edit().putString("selected_language", "en").apply();
        MyApplication.sharedHelper.saveSelectedLayout(new RemoteLayout("t", 1, R.color.colorBg1,
                R.color.colorVibrant1, R.drawable.tv1, R.color.colorSoft1));
    }

    @Test
    public void onboardingLoadsTheCountrysFlowAndGoesOn() throws Exception {
        server = new AdConfigServer();
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // Onboarding moves on by itself once the config has loaded, and await returns the first
        // intent it starts.
        Intent next = await(() -> shadowOf(onBoarding).getNextStartedActivity());
        // geo-IP says US: the "us" flow's house interstitial is the next screen
        assertEquals(DirectAdInterstitialActivity.class.getName(), next.getComponent().getClassName());
        // The house interstitial receives its content as JSON in the ad_data extra.
        assertEquals("US house ad", new JSONObject(next.getStringExtra("ad_data")).getString("title"));
    }

    @Test
    public void withTheServerDownOnboardingGoesOnAtOnceEveryTime() throws Exception {
        for (int launch = 0; launch < 2; launch++) { // the second launch must not wait on the first one's failure
            OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
            Intent next = await(() -> shadowOf(onBoarding).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // With no server, the config download fails, onboarding opens MainActivity directly
            // and no config is kept.
            assertNull(MyMediation.mAdsJson);
        }
    }

    @Test
    public void mainBannerFallsThroughToTheHouseAdWhoseClickOpensItsLink() throws Exception {
        loadConfigAndScreens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = main.findViewById(R.id.adPlaceHolder);
        // Waits until the banner holder contains a title view, then takes the holder's first child
        // as the ad.
        View ad = await(() -> banner.findViewById(ResourceIds.id.native_ad_title) != null ? banner.getChildAt(0) : null);
        assertEquals("US house ad", title(ad));
        assertEquals("A house ad from the config server.",
                ((TextView) ad.findViewById(ResourceIds.id.native_ad_body)).getText().toString());
        TextView cta = ad.findViewById(ResourceIds.id.native_ad_call_to_action);
        assertEquals("Open", cta.getText().toString());
        // Pressing the call to action must start a VIEW intent for the ad's link, recorded on the
        // application's shadow.
        cta.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/house-ad", open.getDataString());
    }

    @Test
    public void houseInterstitialShowsClosesAndIsCappedNextTime() throws Exception {
        server = new AdConfigServer();
        ActivityController<OnBoardingActivity> onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        Intent adIntent = await(() -> shadowOf(onBoarding.get()).getNextStartedActivity());
        // Onboarding is paused while the interstitial runs from the intent it started. It is
        // resumed once the close button has finished the ad, and it then goes on to MainActivity.
        onBoarding.pause();
        DirectAdInterstitialActivity ad = Robolectric.buildActivity(DirectAdInterstitialActivity.class, adIntent).setup().get();
        assertEquals("US house ad", title(ad.getWindow().getDecorView()));
        ad.findViewById(ResourceIds.id.close_interstitial_btn).performClick();
        assertTrue(ad.isFinishing());
        onBoarding.resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(onBoarding.get()).getNextStartedActivity().getComponent().getClassName());

        // within cap_secs (60) the next onboarding shows no interstitial
        OnBoardingActivity again = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        Intent next = await(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void buyDoesNothingWhileBillingIsUnavailableAndAPurchaseRemovesTheAds() throws Exception {
        loadConfigAndScreens();
        ActivityController<SelectTVActivity> controller = Robolectric.buildActivity(SelectTVActivity.class).setup();
        SelectTVActivity selectTv = controller.get();
        View buy = selectTv.findViewById(R.id.buyProRecyclerView);
        // While billing is not initialized, pressing buy must start nothing and leave the user
        // non-premium.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(selectTv).getNextStartedActivity());
        assertFalse(MyApplication.billingManager.initialized);
        assertFalse(MyApplication.sharedHelper.isPremium());

        // A purchase is built from its JSON and handed to PurchaseListener with an OK result, as a
        // completed purchase update would arrive.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.ixsavo\","
                + "\"productId\":\"premium_upgrade\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        new PurchaseListener(MyApplication.billingManager).onPurchasesUpdated(ok, Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.sharedHelper.isPremium());
        // Pausing and resuming makes the screen read the premium state again, after which the ad
        // container and the buy button must both be INVISIBLE.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, selectTv.findViewById(R.id.tvAdContainer).getVisibility());
        assertEquals(View.INVISIBLE, buy.getVisibility());
    }

    @Test
    public void privacyButtonShowsOnlyWhenConsentRequiresItAndItsFormIsDismissed() throws Exception {
        loadConfigAndScreens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // With the consent state the app starts with, the settings tab must show the privacy
        // button.
        nav.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = main.findViewById(R.id.managePrivacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // The click leaves work on the main looper, and after it runs the activity must still be
        // alive.
        privacy.performClick();
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle()); // the form's dismissal is on its way
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        MyApplication.consentInfo = () -> null; // a status other than REQUIRED
        // Switching tabs away and back rebuilds the settings screen, which must now hide the
        // button.
        nav.setSelectedItemId(R.id.navigation_remote);
        nav.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.managePrivacy).getVisibility());
    }

    @Test
    public void appOpenInterstitialClosesAfterEachShowAndIsReadyOnlyWithAnAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        InterstitialAdmobAppOpen ad = new InterstitialAdmobAppOpen(activity, "unit", new InterstitialBase.Listener() {
            public void onAdClicked() {}
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad() { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdShowed() {}
            public void onRewardedEarned() {}
        });
        List<FullScreenContentCallback> shown = new ArrayList<>();
        // This AppOpenAd records each content callback it is given and shows nothing, so the test
        // ends every show itself.
        AppOpenAd filled = new AppOpenAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback callback) { shown.add(callback); }
            public void show(Activity activity) {}
        };
        // Each pass requests, feeds a fill through the private loadCallback, shows, then ends the
        // show, and the ad must not be ready afterwards. The third pass ends with a failure to
        // show.
        for (int show = 0; show < 3; show++) { // dismissed twice, then the SDK fails to present it
            ad.requestOne();
            ((AppOpenAd.AppOpenAdLoadCallback) get(ad, "loadCallback")).onAdLoaded(filled);
            ad.show();
            if (show < 2) shown.get(show).onAdDismissedFullScreenContent();
            else shown.get(show).onAdFailedToShowFullScreenContent(new AdError(0, "not presented"));
            assertFalse(ad.isReady());
        }
        // A load followed by a request that gets no fill must leave the ad not ready.
        ad.requestOne();
        ((AppOpenAd.AppOpenAdLoadCallback) get(ad, "loadCallback")).onAdLoaded(filled);
        ad.requestOne(); // the next request gets no fill
        ((AppOpenAd.AppOpenAdLoadCallback) get(ad, "loadCallback")).onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertFalse(ad.isReady());
        // Each fill adds loaded, and each dismissal or failure to show adds closed. That gives
        // four loads and three closes, ending with the failed last request: eight events.
        assertEquals(List.of("loaded", "closed", "loaded", "closed", "loaded", "closed", "loaded", "failed"), events);
    }

    @Test
    public void interstitialRequestsAgainAfterAFailureOrTimeoutAndIsDestroyedWhileTheSdkStarts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyMediation.mAdsJson = new JSONObject("{\"i\": [" + AdConfigServer.network("facebook_interstitial") + "]}");
        List<String> events = new ArrayList<>();
        MyMInterstitial.Listener listener = new MyMInterstitial.Listener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad() { events.add("failed"); }
            public void onAdClosed() {}
            public void onRewardedEarned() {}
        };
        // The unit is destroyed right after its request, before the SDK has started. The final
        // list shows that it delivers no event.
        MyMInterstitial leaving = new MyMInterstitial(activity, "i", listener);
        leaving.requestOne();
        leaving.destroy(); // the screen closes before the SDK has started
        shadowOf(Looper.getMainLooper()).idle();

        MyMediation.mAdsJson = null; // the config has not arrived yet
        MyMInterstitial interstitial = new MyMInterstitial(activity, "i", listener);
        // Across this request made with no config and the next one made with two entries, the
        // events must read failed, then loaded.
        interstitial.requestOne();
        MyMediation.mAdsJson = new JSONObject("{\"i\": [" + AdConfigServer.network("facebook_interstitial") + ", "
                + AdConfigServer.direct("http://127.0.0.1:1", "house") + "]}");
        interstitial.requestOne();
        await(() -> events.size() == 2);
        // A zero timeout must end that request as failed, and the plain request after it must load
        // again.
        interstitial.requestOneWithTimeout(0);
        await(() -> events.size() == 3);
        interstitial.requestOne();
        await(() -> events.size() == 4);
        assertEquals(List.of("failed", "loaded", "failed", "loaded"), events);
    }

    @Test
    public void aDestroyedNativeUnitCanBePlacedAgain() {
        // Destroying the cached unit must not leave a dead one behind: asking again for the same
        // key and count gives a unit with an ad.
        MyMNative.getInstance(RuntimeEnvironment.getApplication(), "main_activity_banner_ad", 1).destroy();
        assertNotNull(MyMNative.getInstance(RuntimeEnvironment.getApplication(), "main_activity_banner_ad", 1).getAd());
    }

    @Test
    public void fanStartTakesANullCallback() {
        List<String> ran = new ArrayList<>();
        // The first call starts the SDK with no callback. The second comes while the SDK is still
        // starting, so it is queued and runs on the idle. Once the SDK has started, a null
        // callback is accepted again and a given one runs at once.
        FANInitialization.initialize(RuntimeEnvironment.getApplication(), null);
        FANInitialization.initialize(RuntimeEnvironment.getApplication(), () -> ran.add("queued"));
        shadowOf(Looper.getMainLooper()).idle();
        FANInitialization.initialize(RuntimeEnvironment.getApplication(), null);
        FANInitialization.initialize(RuntimeEnvironment.getApplication(), () -> ran.add("at once"));
        assertEquals(List.of("queued", "at once"), ran);
    }

    @Test
    public void configLoadsOnARetryAfterADownloadTimedOut() throws Exception {
        List<String> events = new ArrayList<>();
        MyMediation.InitListener listener = new MyMediation.InitListener() {
            public void onInitialized() { events.add("initialized"); }
            public void onFailed() { events.add("failed"); }
        };
        // A socket is bound to the config port with a backlog of 50 but never accepts, so the
        // connection waits in the backlog and the download hangs.
        try (ServerSocket silent = new ServerSocket(AdConfigServer.PORT, 50, InetAddress.getLoopbackAddress())) {
            MyMediation.init(RuntimeEnvironment.getApplication(), listener); // the server takes no call
            // Advancing the main looper's clock by 16 seconds fires the download timeout, which
            // must report exactly one failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            assertEquals(List.of("failed"), events);
        }
        // The timeout handler returning to null is the sign that the first download is over.
        await(() -> MyMediation.getTimeoutHandler() == null); // that download has ended too
        server = new AdConfigServer();
        // A retry against a working server must then report initialized as the second event.
        MyMediation.init(RuntimeEnvironment.getApplication(), listener);
        await(() -> events.size() == 2);
        assertEquals("initialized", events.get(1));
    }

    @Test
    public void fanNativeAdsReportTheirWrapperForTheHostToAdd() throws Exception {
        List<View> loaded = new ArrayList<>();
        NativeAd.Listener listener = new NativeAd.Listener() {
            public void onAdLoaded(View view) { loaded.add(view); }
            public void onAdClicked() {}
            public void onError() {}
        };
        // Each ad's private listener is given that ad's own private ad object, as on a fill.
        for (NativeAd ad : new NativeAd[] {new NativeAdFanNative(RuntimeEnvironment.getApplication(), "u", 2, listener),
                new NativeAdFanNativeBanner(RuntimeEnvironment.getApplication(), "u", 1, listener)}) {
            ((NativeAdListener) get(ad, "nativeAdListener")).onAdLoaded((Ad) get(ad, "fbbannernativeAd"));
        }
        for (View view : loaded) {
            // addView throws if the view already has a parent, so each reported view must be an
            // unattached wrapper that holds the ad choices container.
            new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
            assertNotNull(view.findViewById(ResourceIds.id.ad_choices_container));
        }
        assertEquals(2, loaded.size());
    }
}
