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
        // newest instance wins.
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
                // is_ready is never reset, so after one show isReady stays true while appOpenAd
                // becomes null, and show then throws the second exception.
                is_ready = true;
                appOpenAd = ad;
                mListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadAdError.getMessage();
                loadAdError.getCode();

                // is_ready is left unchanged on failure, so an earlier successful load still
                // reports ready.
                appOpenAd = null;
                mListener.onAdFailedToLoad();
            }
        };
        final WeakReference<InterstitialAdmobAppOpen> weak_instances = new WeakReference<>(this);
        AdmobInitialization.initialize(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                InterstitialAdmobAppOpen iaao = weak_instances.get();
                if (iaao != null && !iaao.destroyed) {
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

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The listener is cleared after use, so only one close is delivered per static
                // listener.
                mStaticListener.onAdClosed();
                mStaticListener = null;
                appOpenAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show clears the ad without notifying the listener.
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
