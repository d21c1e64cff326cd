/*
 * Creates a Google Mobile Ads AdView banner sized for the current screen width and reports it to
 * the listener. After AdmobInitialization.initialize runs the Runnable, the view is built and
 * sized through getAdSize. With collapsible set, the request carries the bottom-collapsible
 * network extra. The view is reported right after loadAd is called, before the load result
 * arrives. Only clicks and load failures reach the listener afterwards; the other AdListener
 * callbacks just call super.
 */
package iart.com.mymediation.nativeads;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import iart.com.mymediation.AdmobInitialization;

import java.lang.ref.WeakReference;

public class NativeAdMobBanner extends NativeAd {

    private static String TAG = "NativeAdMob";
    /**
     * Here the parameter mApplication shadows the inherited field. Inside the Runnable,
     * mApplication refers to this parameter.
     */
    public NativeAdMobBanner(Application mApplication, String unit_id, int ad_type, boolean collapsible, Listener listener) {
        super(mApplication, unit_id, ad_type, listener);

        final WeakReference<NativeAd> nativeAdRef = new WeakReference<>(this);

        // Google's test banner unit while a debugger is attached
        if (Debug.isDebuggerConnected()) {
            this.unit_id = "ca-app-pub-3940256099942544/2014213617";
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                listener.onError();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked();

            }
        };

        AdmobInitialization.initialize(mApplication, new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest;
                BaseAdView admobadView = new AdView(mApplication);
                // unit_id is read when the Runnable runs, so the debugger override above applies.
                admobadView.setAdUnitId(NativeAdMobBanner.this.unit_id);
                admobadView.setAdSize(getAdSize());

                if (collapsible) {
                    Bundle extras = new Bundle();
                    extras.putString("collapsible", "bottom");

                    adRequest =
                            new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                admobadView.setAdListener(adListener);

                admobadView.loadAd(adRequest);
                // A later load failure still arrives through onError, after the view has already
                // been handed over.
                listener.onAdLoaded(admobadView);
            }
        });
    }

    private boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public AdSize getAdSize() {
        DisplayMetrics display_metrics = mApplication.getResources().getDisplayMetrics();
        // Starts from display metrics. On API 30 and above, it is replaced by the current window's
        // bound width, which can differ in multi-window mode.
        int widthPixels = display_metrics.widthPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
            widthPixels = wm.getCurrentWindowMetrics().getBounds().width();
        }

        // Pixels are converted to dp and truncated. For example, 1080 px at density 2.75 is 392.7
        // dp, giving 392.
        float widthDp = widthPixels / display_metrics.density;

        int adWidth = (int) widthDp;

        // The SDK returns an anchored adaptive size for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mApplication, adWidth);
    }
}
