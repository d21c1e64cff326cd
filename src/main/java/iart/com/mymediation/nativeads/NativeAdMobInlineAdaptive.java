package iart.com.mymediation.nativeads;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import iart.com.mymediation.AdmobInitialization;

/**
 * AdMob inline adaptive banner, the "admob_inline" network. Like NativeAdMobBanner, the AdView is
 * reported as loaded right after loadAd is called, and a later failure still calls onError.
 */
public class NativeAdMobInlineAdaptive extends NativeAd {

    public NativeAdMobInlineAdaptive(Application mApplication, String unit_id, int ad_type, Listener listener) {
        super(mApplication, unit_id, ad_type, listener);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                listener.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                listener.onError();
            }
        };

        AdmobInitialization.initialize(mApplication, new Runnable() {
            @Override
            public void run() {
                AdView admobadView = new AdView(mApplication);
                admobadView.setAdUnitId(NativeAdMobInlineAdaptive.this.unit_id);
                admobadView.setAdSize(getAdSize(mApplication));
                admobadView.setAdListener(adListener);

                admobadView.loadAd(new AdRequest.Builder().build());
                listener.onAdLoaded(admobadView);
            }
        });
    }

    /**
     * Full display width in dp, rounded down; the inline size lets the banner's height follow its
     * content.
     */
    private static AdSize getAdSize(Application application) {
        DisplayMetrics display_metrics = application.getResources().getDisplayMetrics();
        int adWidth = (int) (display_metrics.widthPixels / display_metrics.density);
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(application, adWidth);
    }
}
