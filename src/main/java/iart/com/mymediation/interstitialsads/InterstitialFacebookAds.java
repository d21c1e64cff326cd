/*
 * Wraps a Facebook Audience Network interstitial behind InterstitialBase. The SDK ad object is
 * created in the constructor. requestOne builds a listener that maps SDK events onto Listener,
 * then loads with that listener once FANInitialization reports the SDK ready. Readiness comes
 * straight from the SDK's loaded state. destroy releases the SDK ad and nulls it, which the
 * pending load runnable checks.
 */
package iart.com.mymediation.interstitialsads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import iart.com.mymediation.FANInitialization;

public class InterstitialFacebookAds extends InterstitialBase {
    private static String TAG = "LoadInterstitialAd";

    private InterstitialAd mInterstitialAd;
    private InterstitialAdListener mInterstitialAdListener;


    public InterstitialFacebookAds(Activity activity,  String unit_id, final Listener mListener){
        super(activity, unit_id, mListener);
        mInterstitialAd = new InterstitialAd(activity, unit_id);
    }

    public void destroy(){
        // The base listener is swapped for a no-op first, so SDK callbacks fired during the ad's
        // own destroy are ignored.
        super.destroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAdListener = null;
            mInterstitialAd = null;
        }
    }


    @Override
    public boolean isReady() {
        return mInterstitialAd.isAdLoaded();
    }

    @Override
    public void requestOne(){
        mInterstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                mListener.onAdShowed();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mListener.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Every SDK error is reported as a load failure, whether it happens while loading
                // or later.
                mListener.onAdFailedToLoad();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                mListener.onAdClicked();
            }

            // Impressions are not forwarded, because Listener has no matching callback.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The load waits until the SDK has started; the listener has to be built before this
        // point.
        // A destroy in between leaves nothing to load.
        FANInitialization.initialize(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd == null) return;
                // The listener travels inside the load config, so the ad reports to the listener
                // built in this call.
                mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(mInterstitialAdListener).build());
            }
        });
    }

    public void show(){
        mInterstitialAd.show();
    }
}
