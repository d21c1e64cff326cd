/*
 * Loads and shows one AdMob interstitial for the inherited activity and listener. requestOne
 * builds the load and full-screen callbacks, waits for AdmobInitialization to finish, and then
 * loads unless destroy ran first. A loaded ad is kept in mInterstitialAd, which is all isReady
 * checks. Showing clears it, so every show needs a new requestOne.
 */
package iart.com.mymediation.interstitialsads;

import android.app.Activity;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import iart.com.mymediation.AdmobInitialization;

import java.lang.ref.WeakReference;

public class InterstitialAdmob extends InterstitialBase {
    private static String TAG = "LoadInterstitialAdmob";
    private String unit_id;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by destroy and read by the initialization callback, so a load queued before destroy is
     * skipped.
     */
    private boolean destroyed = false;
    private FullScreenContentCallback fullScreenContentCallback;
    private InterstitialAdLoadCallback interstitialAdLoadCallback;


    public InterstitialAdmob(Activity activity, String unit_id, InterstitialBase.Listener mListener) {
        super(activity, unit_id, mListener);
        this.unit_id = unit_id;
        // Use the test ad unit while a debugger is attached
        if(Debug.isDebuggerConnected()) {
            this.unit_id = "ca-app-pub-3940256099942544/1033173712";
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        if(mInterstitialAd != null) {
            mInterstitialAd = null;
            interstitialAdLoadCallback = null;
            fullScreenContentCallback = null;
        }
        super.destroy();
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null;
    }

    @Override
    public void requestOne() {
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal and a failed show both end in onAdClosed, so the listener sees one
                // close for either outcome.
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
                // Cleared once the ad is displayed, so isReady turns false and the same ad cannot
                // be shown twice.
                mInterstitialAd = null;
                mListener.onAdShowed();
            }
        };

        interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                // The full-screen callback is attached before onAdLoaded is sent, so a show
                // started from the listener already reports its events.
                mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                mListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;
                mListener.onAdFailedToLoad();
            }
        };
        final WeakReference<InterstitialAdmob> weak_instances = new WeakReference<>(this);

        AdmobInitialization.initialize(activity.getApplication(), new Runnable() {
            @Override
            public void run() {
                InterstitialAdmob instance = weak_instances.get();
                if (instance != null && !instance.destroyed) {

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Uses the unit_id field, which the constructor may have swapped for the test
                    // unit.
                    InterstitialAd.load(instance.activity, unit_id, adRequest, interstitialAdLoadCallback);
                }
            }
        });
    }

    @Override
    public void show() {
        if(mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
        else {
            // Showing with nothing loaded reports a load failure to the listener instead of doing
            // nothing.
            mListener.onAdFailedToLoad();
        }
    }
}
