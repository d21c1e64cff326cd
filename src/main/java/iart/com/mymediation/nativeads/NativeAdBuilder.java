/*
 * Drives a native ad slot through a waterfall read from MyMediation.mAdsJson under unit_id. The
 * constructor gives the caller a placeholder view chosen by ad type, or an empty View when there
 * is no usable waterfall. requestOne builds an inner listener and a guarding wrapper, records the
 * request time, then requestNextNetwork creates the first ad it can from the current waterfall
 * position. An onError moves on to the next entry. A load swaps the returned view into the
 * placeholder's parent. getAdView hands out the current container detached from any parent.
 * requestOne may be called only once per builder.
 */
package iart.com.mymediation.nativeads;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import iart.com.mymediation.MyMediation;
import iart.com.mymediation.ResourceIds;
import iart.com.mymediation.ViewGroupUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdBuilder {
    private static String TAG = "NativeAdBuilder";

    private Application app_context;
    private NativeAd mInheritedAd;
    /**
     * Each entry has "type" "network", whose "data" object names ad_network and unit_id, or
     * "direct", whose "data" array lists ad objects.
     */
    private JSONArray waterfall;
    private String unit_id;
    /**
     * Index of the next waterfall entry to try; it starts at 0 and only grows.
     */
    private int adNetworkIndex;
    private NativeAd.Listener mListener;
    /**
     * Handed to each network ad; it drops callbacks after destroy and forwards the rest to
     * mListener.
     */
    private NativeAd.Listener mListenerWrapper;
    /**
     * The view the caller holds; it is replaced in place by the loaded view or an empty View.
     */
    private View native_container;
    private boolean is_failed = false;
    private int ad_type;
    private boolean is_destroyed = false;
    /**
     * Request time in epoch seconds; null until requestOne runs on a usable waterfall.
     */
    private Long request_ts;
    private boolean is_ad_requested = false;
    private boolean is_ad_loaded = false;
    private boolean collapsible;
    public static final int MAX_TIME_SECONDS = 30 * 60; // 30 min
    public NativeAdBuilder(Application app_context, String unit_id, int ad_type, boolean collapsible) {
        this.native_container = null;
        this.app_context = app_context;
        this.unit_id = unit_id;
        this.ad_type = ad_type;
        this.collapsible = collapsible;
        // Without a config the builder is failed from the start, and requestOne then does nothing.
        if(MyMediation.mAdsJson == null){
            is_failed = true;
        }
        else{
            try {
                // A missing key throws, leaving waterfall null, which the next check treats as
                // failure.
                waterfall = MyMediation.mAdsJson.getJSONArray(unit_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(waterfall == null || waterfall.length() == 0){
                 is_failed = true;
            }
        }

        if(is_failed){
            cleanView();
        }
        else{
            // Any other ad_type leaves native_container null, so getAdView throws.
            switch (ad_type) {
                case NativeAd.NATIVE_BANNER:
                    native_container = View.inflate(app_context, ResourceIds.layout.ad_empty_folded, null);
                    break;
                case NativeAd.NATIVE_ADVANCED:
                    native_container = View.inflate(app_context, ResourceIds.layout.ad_empty_unfolded, null);
                    break;
            }
        }
    }

    /**
     * If the current container is attached, an empty View takes its place, so a failed slot shows
     * nothing.
     */
    private void cleanView() {
        View new_view = new View(app_context);
        if(native_container != null && native_container.getParent() != null) {
            ViewGroupUtils.replaceView(native_container, new_view);
        }
        native_container = new_view;
    }

    private long getCurrentTSSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private void requestNextNetwork() {
        NativeAd tempAd = null;
            // An entry with an unknown ad_network creates nothing and does not fail, so the loop
            // moves to the next entry. For example, with [network "x", network "admob"] from index
            // 0, entry 0 is skipped and entry 1 builds NativeAdMob, leaving the index at 2. A
            // later onError then finds 2 >= 2, marks the builder failed and calls cleanView.
            while (tempAd == null && !is_failed) {
                if (adNetworkIndex >= waterfall.length()) {
                    is_failed = true;
                    break;
                }
                try {
                    JSONObject item = waterfall.getJSONObject(adNetworkIndex);

                    String type = item.getString("type");
                    switch (type) {
                        case "network":
                            JSONObject data = item.getJSONObject("data");
                            String ad_network = data.getString("ad_network");
                            if (data.getString("ad_network").equals("facebook_native_banner")) {
                                tempAd = new NativeAdFanNativeBanner(app_context, data.getString("unit_id"), ad_type, mListenerWrapper);
                            } else if (data.getString("ad_network").equals("admob")) {
                                tempAd = new NativeAdMob(app_context, data.getString("unit_id"), ad_type, mListenerWrapper);
                            } else if (data.getString("ad_network").equals("facebook_native_ad")) {
                                tempAd = new NativeAdFanNative(app_context, data.getString("unit_id"), ad_type, mListenerWrapper);
                            } else if (data.getString("ad_network").equals("admob_inline")) {
                                tempAd = new NativeAdMobInlineAdaptive(app_context, data.getString("unit_id"), ad_type, mListenerWrapper);
                            } else if (data.getString("ad_network").equals("admob_banner")) {
                                tempAd = new NativeAdMobBanner(app_context, data.getString("unit_id"), ad_type, collapsible, mListenerWrapper);
                            }
                            break;
                        case "direct":
                            JSONArray data_direct = item.getJSONArray("data");
                            // Picks one direct ad uniformly at random. An empty list fails the
                            // whole builder instead of moving to the next entry.
                            if (data_direct.length() > 0) {
                                Random r = new Random();
                                int random_int = r.nextInt(data_direct.length());
                                tempAd = new NativeAdDirect(app_context, (JSONObject) data_direct.get(random_int), ad_type, mListenerWrapper);
                            } else {
                                is_failed = true;
                            }
                            break;
                        default:
                            // An unknown entry type stops the whole waterfall.
                            is_failed = true;
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    is_failed = true;
                }
                // Advances even after an attempt that produced an ad, so the next onError resumes
                // at the following entry.
                adNetworkIndex++;
            }
        if(tempAd != null){
            // Only one network ad stays alive; the previous one is destroyed when a new one is
            // created.
            if(mInheritedAd != null){
                mInheritedAd.destroy();
            }
            mInheritedAd = tempAd;
        }
        if(is_failed) {
            cleanView();
        }
    }

    public void destroy(){
        is_destroyed = true;
        if(native_container != null) {
            // Only a ViewGroup container is emptied and released; a plain View is left in place.
            if (native_container instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) native_container;
                if (viewGroup.getParent() != null && viewGroup.getParent() instanceof ViewGroup) {
                    ((ViewGroup) viewGroup.getParent()).removeAllViews();
                }
                viewGroup.removeAllViews();
                native_container = null;
            }
        }
        if(mInheritedAd != null){
            mInheritedAd.destroy();
            mInheritedAd = null;
        }
        mListener = null;
        mListenerWrapper = null;
    }

    public View getAdView() {
        View native_container = this.native_container;
        if(native_container == null){
            throw new RuntimeException("You are trying to getView after call 'destroy()' or before 'request()' ad");
        }
        // Detached so the caller can add it to a new parent; the cast assumes the parent is a
        // ViewGroup.
        if(native_container.getParent() != null) {
            ((ViewGroup) native_container.getParent()).removeView(native_container);
        }
        return native_container;
    }

    public boolean isTimedOut() {
        if(request_ts == null) return false;
        // Example: a request at 1000 s times out once the clock passes 2800 s, 1000 + 1800.
        return request_ts + MAX_TIME_SECONDS < getCurrentTSSeconds();
    }

    public boolean is_loaded() {
        return this.is_ad_loaded;
    }

    private void showLogcatDeviceInfo(){
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = null;
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app_context);
                    if(adInfo == null){
                        return;
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable, "GetAdvertisingInfoThread");
        thread.setPriority(3);
        thread.start();
    }

    public boolean is_requested() {
        return this.is_ad_requested;
    }

    public void requestOne() {
        // Throws on a second call even when the first one found the builder already failed.
        if(is_requested()){
            throw new RuntimeException("Trying to request a previous requested ad");
        }
        this.is_ad_requested = true;
        if(!is_failed) {
            mListener = new NativeAd.Listener() {
                @Override
                public void onAdLoaded(View view) {
                    // Results that arrive after destroy are ignored.
                    if(!is_destroyed) {
                        if (native_container != null && native_container.getParent() != null) {
                            // Swaps the view in its parent so an already-attached placeholder is
                            // replaced on screen.
                            ViewGroupUtils.replaceView(native_container, view);
                        }
                        native_container = view;
                        is_ad_loaded = true;
                    }
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onError() {
                    if(!is_destroyed){
                        // Each error moves on to the next waterfall entry until one loads or the
                        // list runs out.
                        requestNextNetwork();
                    }
                }
            };
            mListenerWrapper = new NativeAd.Listener() {
                @Override
                public void onAdLoaded(View view) {
                    // destroy nulls mListener, hence the null check alongside the destroyed flag.
                    if(!is_destroyed && mListener != null){
                        mListener.onAdLoaded(view);
                    }
                }

                @Override
                public void onAdClicked() {
                    if(!is_destroyed && mListener != null){
                        mListener.onAdClicked();
                    }
                }

                @Override
                public void onError() {
                    if(!is_destroyed && mListener != null){
                        mListener.onError();
                    }
                }
            };
            // Set only when the builder is not already failed, so a builder that fails from the
            // start never reports a timeout.
            request_ts = getCurrentTSSeconds();
            requestNextNetwork();
        }
    }
}
