/*
 * Loads and shows one AdMob rewarded ad for the inherited activity and listener, in the same flow
 * as the interstitial wrapper. requestOne builds the callbacks, waits for AdmobInitialization, and
 * loads with the application context unless destroy ran first. mRewardedAd holds the loaded ad and
 * is all isReady checks. It is cleared once the ad shows, and a reward reaches the listener as
 * onRewardedEarned.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import iart.com.mymediation.AdmobInitialization;

import java.lang.ref.WeakReference;

public class InterstitialAdmobRewarded extends InterstitialBase {
    private static String TAG = InterstitialAdmobRewarded.class.getSimpleName();
    private String unit_id;
    /**
     * Checked in the initialization callback, so a load queued before destroy never starts.
     */
    private boolean destroyed = false;
    private FullScreenContentCallback fullScreenContentCallback;
    private RewardedAd mRewardedAd;

    private RewardedAdLoadCallback rewardedAdLoadCallback;


    public InterstitialAdmobRewarded(Activity activity, String unit_id, Listener mListener) {
        super(activity, unit_id, mListener);
        this.unit_id = unit_id;
        // Use the test ad unit while a debugger is attached
        if(Debug.isDebuggerConnected()) {
            this.unit_id = "ca-app-pub-3940256099942544/5224354917";
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        if(mRewardedAd != null) {
            // Detaching the callback keeps events from a loaded ad from reaching the listener
            // after destroy.
            mRewardedAd.setFullScreenContentCallback(null);
            mRewardedAd = null;
        }
        if(rewardedAdLoadCallback != null) {
            rewardedAdLoadCallback = null;
        }
        if(fullScreenContentCallback != null) {
            fullScreenContentCallback = null;
        }
        super.destroy();
    }



    @Override
    public boolean isReady() {
        return mRewardedAd != null;
    }

    @Override
    public void requestOne() {
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // A close and a failed show both report onAdClosed.
                mListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                mListener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Cleared on display, so isReady turns false and a new requestOne is needed before
                // the next show.
                mRewardedAd = null;
                mListener.onAdShowed();
            }
        };

        rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedAd = rewardedAd;
                // Attached before the listener is notified, so a show begun from onAdLoaded
                // already has its callbacks.
                mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                mListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mRewardedAd = null;
                mListener.onAdFailedToLoad();
            }
        };
        final WeakReference<InterstitialAdmobRewarded> weak_instances = new WeakReference<>(this);

        AdmobInitialization.initialize(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                InterstitialAdmobRewarded instance = weak_instances.get();
                if (instance != null && !instance.destroyed) {

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Loads with the application context rather than the activity, and with the
                    // unit_id field that the constructor may have swapped.
                    RewardedAd.load(instance.activity.getApplication(), unit_id, adRequest, rewardedAdLoadCallback);
                }
            }
        });

    }

    @Override
    public void show() {
        if(mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // A reward is reported only while a listener is set.
                    if (mListener != null) {
                        mListener.onRewardedEarned();
                    }
                }
            });
        }
        else {
            // With nothing loaded, the listener gets onAdFailedToLoad instead of a show.
            mListener.onAdFailedToLoad();
        }
    }
}
