package iart.com.mymediation.interstitialsads;

import android.app.Activity;
import android.os.Debug;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import iart.com.mymediation.AdmobInitialization;

import java.lang.ref.WeakReference;

/**
 * App-open ad wrapper; the ad and listener are static, so a newer instance replaces state shared
 * with older ones.
 */
public class InterstitialAdmobAppOpen extends InterstitialBase {
    private static String TAG = InterstitialAdmobAppOpen.class.getSimpleName();

    private String unit_id;
    private boolean destroyed = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private boolean is_ready = false;
    public static AppOpenAd appOpenAd;
    public static boolean loaded = false;
    public static Listener mStaticListener;

    public InterstitialAdmobAppOpen(Activity activity, String unit_id, Listener mListener) {
        super(activity, unit_id, mListener);
        // Static so the dismiss callback can reach the listener after this instance is gone; the
        // newest instance wins until one shows.
        mStaticListener = mListener;
        this.unit_id = unit_id;
        // Use the test ad unit while a debugger is attached
        if(Debug.isDebuggerConnected()) {
            this.unit_id = "ca-app-pub-3940256099942544/9257395921";
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
        if (appOpenAd != null) {
            loadCallback = null;
            appOpenAd = null;
        }
    }


    @Override
    public boolean isReady() {
        return is_ready;
    }

    @Override
    public void requestOne() {
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                // is_ready is reset when the ad is dismissed, fails to show or a later load
                // fails, so isReady turns false whenever appOpenAd becomes null.
                is_ready = true;
                appOpenAd = ad;
                mListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure clears is_ready too, so an earlier successful load no longer
                // reports ready.
                is_ready = false;
                appOpenAd = null;
                mListener.onAdFailedToLoad();
            }
        };
        final WeakReference<InterstitialAdmobAppOpen> weak_instances = new WeakReference<>(this);
        AdmobInitialization.initialize(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                InterstitialAdmobAppOpen instance = weak_instances.get();
                if (instance != null && !instance.destroyed) {
                    AdRequest request = new AdRequest.Builder().build();
                    AppOpenAd.load(
                            activity.getApplication(), unit_id, request,
                            loadCallback);
                }
            }
        });
    }

    @Override
    public void show() {
        // Unlike the other wrappers, calling show without a loaded ad throws instead of reporting
        // a failure.
        if(!is_ready) {
            throw new RuntimeException("Call request method and check if ad is ready before try showing");
        }

        if(appOpenAd == null) {
            throw new RuntimeException("Calling appopenad empty. Probably before used");
        }

        // The showing instance's listener gets the close, also after an earlier show cleared it.
        mStaticListener = mListener;
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The listener is cleared after use, so only one close is delivered per static
                // listener.
                mStaticListener.onAdClosed();
                mStaticListener = null;
                is_ready = false;
                appOpenAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show clears the ad and reports a close, as the other wrappers do.
                mStaticListener.onAdClosed();
                is_ready = false;
                appOpenAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);

    }


}
