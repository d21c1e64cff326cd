/*
 * Wraps an AdMob rewarded interstitial behind the InterstitialBase contract. requestOne builds a
 * full-screen callback and a load callback, waits for AdmobInitialization, then loads the ad. A
 * successful load stores the ad, which is what makes isReady true. Showing clears the stored ad,
 * so each load gives at most one show and requestOne must run again before the next. Load, show,
 * close and reward events are forwarded to mListener. destroy sets a flag that stops a load still
 * waiting on SDK initialisation.
 */
package iart.com.mymediation.interstitialsads;

import android.app.Activity;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import iart.com.mymediation.AdmobInitialization;

import java.lang.ref.WeakReference;

public class InterstitialAdmobRewardedInterstitial extends InterstitialBase {
    private static String TAG = "InterstitialAdmobRewarded";
    private String unit_id;
    /**
     * Read by the initialisation runnable, so a destroy before the SDK is ready cancels the load.
     */
    private boolean destroyed = false;
    /**
     * Non-null only between a successful load and the moment the ad is shown.
     */
    private RewardedInterstitialAd mRewardedIntersitialAd;
    private RewardedInterstitialAdLoadCallback rewardedAdLoadCallback;
    private FullScreenContentCallback fullScreenContentCallback;
    public InterstitialAdmobRewardedInterstitial(Activity activity, String unit_id, Listener mListener) {
        super(activity, unit_id, mListener);
        this.unit_id = unit_id;
        // Use the test unit while a debugger is attached
        if(Debug.isDebuggerConnected()) {
            this.unit_id = "ca-app-pub-3940256099942544/5354046379";
        }
    }

    /**
     * super.destroy swaps mListener for a no-op, so SDK callbacks arriving later go nowhere.
     */
    public void destroy(){
        destroyed = true;
        if (mRewardedIntersitialAd != null) {
             mRewardedIntersitialAd = null;
             rewardedAdLoadCallback = null;
             fullScreenContentCallback = null;
        }
        super.destroy();
    }

    public boolean isReady(){
        return mRewardedIntersitialAd != null;
    }

    @Override
    public void requestOne() {
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                mListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show is reported as a close, so callers handle it the same way as a
                // dismissal.
                mListener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Cleared as soon as the ad appears, so isReady turns false and the same ad cannot
                // be shown twice.
                mRewardedIntersitialAd = null;
                mListener.onAdShowed();
            }

        };

        rewardedAdLoadCallback =
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd admobInterstitial) {
                        super.onAdLoaded(admobInterstitial);
                        mRewardedIntersitialAd = admobInterstitial;
                        // The content callback is attached before listeners hear of the load, so a
                        // show made from onAdLoaded still reports close and show events.
                        admobInterstitial.setFullScreenContentCallback(fullScreenContentCallback);
                        mListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mRewardedIntersitialAd = null;
                        mListener.onAdFailedToLoad();
                    }
                };
        final WeakReference<InterstitialAdmobRewardedInterstitial> weak_instances = new WeakReference(this);

        AdmobInitialization.initialize(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                // Returns early when the instance is gone or destroyed by the time SDK
                // initialisation completes.
                InterstitialAdmobRewardedInterstitial instance = weak_instances.get();
                if(instance == null || destroyed) {
                    return;
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // Uses this class's unit_id, which is the test unit when a debugger was attached
                // at construction.
                RewardedInterstitialAd.load(instance.activity, unit_id, adRequest, rewardedAdLoadCallback);
            }
        });
    }

    @Override
    public void show() {
        // With nothing loaded, the caller gets onAdFailedToLoad instead of a show.
        if (mRewardedIntersitialAd != null) {
            mRewardedIntersitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Listener listener = mListener;
                    if(listener != null) {
                        listener.onRewardedEarned();
                    }
                }
            });
        } else {
            mListener.onAdFailedToLoad();
        }
    }
}
