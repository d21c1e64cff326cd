/*
 * Caches at most one AdMob app-open ad and shows it when a whitelisted activity asks. loadAd does
 * nothing while a load is pending or a fresh ad is held. On success it stores the ad and its load
 * time. showAdIfAvailable steps back while a mediation interstitial is showing, while this ad is
 * already showing, or when the activity is not whitelisted. Without a fresh ad it reports
 * completion and starts a load. Otherwise it shows the ad and, after dismissal or a show failure,
 * drops the ad and loads the next one. destroy resets all state.
 */
package iart.com.mymediation;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class MyMAppOpenAdManager {
    private String ad_unit_id;
    /**
     * When a debugger is attached, loadAd substitutes this id for the configured unit id.
     */
    private static final String DEBUG_AD_UNIT_ID="ca-app-pub-3940256099942544/9257395921";

    private static final String LOG_TAG = "AppOpenAdManager";

    public interface OnShowAdCompleteListener{
        void onShowAdComplete();
    }

    public AppOpenAd appOpenAd = null;
    public boolean isLoadingAd = false;
    public boolean isShowingAd = false;

    private long loadTime = 0;

    public MyMAppOpenAdManager(String unit_id){
        ad_unit_id=unit_id;
    }

    public static void setLoadTime(MyMAppOpenAdManager manager, long loadTime){
        manager.loadTime = loadTime;
    }

    /**
     * The public entry point passes a listener that does nothing on completion.
     */
    public void showAdIfAvailable(@NonNull final Activity activity, String[] whiteList){
        showAdIfAvailable(activity, whiteList, new OnShowAdCompleteListener(){
            public void onShowAdComplete() {
            }
        });
    }

    private void showAdIfAvailable(@NonNull final Activity activity, String[] whiteList, @NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {
        if(MyMediation.is_showing_interstitial){
            return;
        }
        if (isShowingAd) {
            return;
        }
        // Matching is a case-insensitive substring test on the activity's package-relative class
        // name. For example, "main" matches "ui.MainActivity". An empty whitelist never matches.
        if(!whiteListedActivity(activity.getLocalClassName(), whiteList)){
            return;
        }

        // With no ad, or one older than four hours, the caller is told the attempt is over right
        // away, and a load is started for the next opportunity.
        if(!isAdAvailable()) {
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
            return;
        }
        Context appContext = activity.getApplicationContext();
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;

                onShowAdCompleteListener.onShowAdComplete();
                // Reloads use the application context, which outlives the activity the ad was
                // shown over.
                loadAd(appContext);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;

                onShowAdCompleteListener.onShowAdComplete();
                loadAd(appContext);
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        // The flag is set before show, so a call that arrives while the ad is on screen returns at
        // the second check.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    public void destroy(){
        if(appOpenAd!=null){
            appOpenAd.setFullScreenContentCallback(null);
            appOpenAd=null;
        }

        isLoadingAd = false;
        isShowingAd = false;
        loadTime=0;
    }

    public void loadAd(Context context){
        // This guard prevents parallel loads and keeps a still-fresh ad from being replaced.
        if(isLoadingAd||isAdAvailable()){
            return;
        }

        if(Debug.isDebuggerConnected()){
            // This overwrites the stored unit id, so the substitution stays for the rest of this
            // instance's life.
            ad_unit_id=DEBUG_AD_UNIT_ID;
        }
        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, ad_unit_id, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                    }
                });
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * For 4 hours the limit is 3,600,000 × 4 = 14,400,000 ms. After destroy, loadTime is 0, so the
     * difference is the full epoch time and the check fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean whiteListedActivity(String activityName, String[] whiteList){
        for (String nameList: whiteList){
            if(activityName.toUpperCase().contains(nameList.toUpperCase()))
                return true;
        }
        return false;
    }
}
