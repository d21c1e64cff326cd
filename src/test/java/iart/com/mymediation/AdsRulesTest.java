/*
 * Robolectric tests of the mediation rules. Each test starts from AdsJobsTest.reset and then
 * either writes MyMediation's static config fields directly or starts an AdConfigServer. It then
 * places a native ad, parses the config, or requests an interstitial, and checks which waterfall
 * entry won or which listener events fired. Only the country test opens a server, and tearDown
 * closes it.
 */
package iart.com.mymediation;

import static iart.com.mymediation.AdsJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AdConfigServer;

/** The rules the ads jobs rest on: waterfall order, country choice, frequency cap, missing units. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        // MyMediation's config fields are static and these tests assign them, so every test begins
        // from the reset state.
        AdsJobsTest.reset();
    }

    @After
    public void tearDown() {
        // Only the country test assigns server, so the other tests reach tearDown with it still
        // null.
        if (server != null) server.close();
    }

    /**
     * Joins JSON entries into array text, e.g. waterfall("a", "b") gives "[a, b]"; each entry must
     * already be valid JSON.
     */
    private static String waterfall(String... entries) {
        return "[" + String.join(", ", entries) + "]";
    }

    /** Places the unit's ad the way the screens do and waits until its waterfall has settled. */
    private View place(String unit) throws InterruptedException {
        FrameLayout container = new FrameLayout(app);
        NativeAdBuilder ad = MyMNative.getInstance(app, unit, 2).getAd();
        container.addView(ad.getAdView());
        // A placed ad has settled once its first child is either a plain View, meaning nothing
        // filled, or a view that holds the title field.
        return await(() -> {
            View child = container.getChildAt(0);
            // The exact class check matters because any subclass of View, such as a layout still
            // waiting, must not count as the empty view.
            return child.getClass() == View.class || child.findViewById(ResourceIds.id.native_ad_title) != null ? child : null;
        });
    }

    @Test
    public void waterfallTriesEntriesInOrderAndEndsInAnEmptyView() throws Exception {
        String house = AdConfigServer.direct("http://127.0.0.1:1", "first");
        // The admob and facebook_native_ad loaders report no fill on the main looper, so "filled"
        // can only be filled by a direct entry, while "unfilled" has no direct entry at all.
        MyMediation.mAdsJson = new JSONObject("{\"filled\": " + waterfall(AdConfigServer.network("admob"),
                AdConfigServer.network("facebook_native_ad"), house, AdConfigServer.direct("http://127.0.0.1:1", "second"))
                + ", \"unfilled\": " + waterfall(AdConfigServer.network("admob"), AdConfigServer.network("facebook_native_ad")) + "}");
        View filled = place("filled");
        // A title of "first" shows the waterfall stopped at the first direct entry and never
        // reached "second".
        assertEquals("first", ((TextView) filled.findViewById(ResourceIds.id.native_ad_title)).getText().toString());
        View unfilled = place("unfilled");
        assertEquals(View.class, unfilled.getClass());
        // a unit the config does not list gives the empty view too
        assertEquals(View.class, place("missing_unit").getClass());
    }

    private JSONObject parse() {
        // doInBackground runs on the test thread, so the fetch and parse finish before this
        // returns.
        MyMediationDataParse.InternalObject result =
                new MyMediationDataParse(app, "com.ixsavo", null).doInBackground();
        return result == null ? null : result.json;
    }

    private static String houseTitle(JSONObject flow) throws Exception {
        // The house ad sits at index 5 of the interstitial waterfall; its title is read from the
        // first item of that entry's data.
        return flow.getJSONArray(AdConfigServer.INTERSTITIAL_UNIT).getJSONObject(5)
                .getJSONArray("data").getJSONObject(0).getString("title");
    }

    @Test
    public void countryComesFromTheNetworkThenGeoIpElseDefault() throws Exception {
        server = new AdConfigServer();
        assertEquals("US house ad", houseTitle(parse()));
        // The country comes from the server's reply: "FR" falls back to the default waterfall, and
        // so does no code at all.
        server.countryCode = "FR";
        assertEquals("House ad", houseTitle(parse()));
        server.countryCode = null;
        assertEquals("House ad", houseTitle(parse()));
        // With the server giving no country, the network country from TelephonyManager selects the
        // US waterfall again.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        assertEquals("US house ad", houseTitle(parse()));
        // A DEFAULT country that maps to "none" with no waterfalls makes parsing yield null.
        server.config = "{\"countries\": {\"DEFAULT\": \"none\"}, \"waterfalls\": {}}";
        assertNull(parse());
    }

    @Test
    public void capSecsHoldsTheInterstitialBackAndAMissingUnitFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyMediation.mAdsJson = new JSONObject("{\"i\": " + waterfall(AdConfigServer.network("admob"),
                AdConfigServer.direct("http://127.0.0.1:1", "house")) + "}");
        MyMediation.cap_secs = new JSONObject("{\"i\": 60}");
        List<String> events = new ArrayList<>();
        MyMInterstitial.Listener listener = new MyMInterstitial.Listener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad() { events.add("failed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRewardedEarned() {}
        };
        long now = System.currentTimeMillis() / 1000;
        // The last request was 30 s ago and the cap is 60 s, so the request fails at once, before
        // any looper runs.
        MyMediation.setLastRequestTimeSecond("i", now - 30);
        MyMInterstitial capped = new MyMInterstitial(activity, "i", listener);
        capped.requestOne();
        assertEquals(List.of("failed"), events);

        // 61 s ago passes the 60 s cap; admob fails, and the house entry loads asynchronously.
        MyMediation.setLastRequestTimeSecond("i", now - 61);
        MyMInterstitial due = new MyMInterstitial(activity, "i", listener);
        due.requestOne();
        await(() -> events.size() == 2);
        assertEquals("loaded", events.get(1));
        assertTrue(due.isLoaded());

        MyMInterstitial missing = new MyMInterstitial(activity, "not_in_config", listener);
        missing.requestOne();
        // A unit missing from the config fails synchronously, as the third event.
        assertEquals("failed", events.get(2));
        assertFalse(missing.isLoaded());
    }
}
