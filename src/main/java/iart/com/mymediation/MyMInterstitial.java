/*
 * Runs a waterfall of interstitial ad sources for one placement, configured in
 * MyMediation.mAdsJson as an array under unit_id. requestOne applies a per-placement frequency
 * cap, resets the position and flags, and calls requestNextNetwork. That method builds an
 * InterstitialBase for the first usable entry. The built instance reports to
 * mInterstitialBaseListener: a failure advances to the next entry, and a load marks this object
 * loaded and forwards the event to the caller's Listener. requestOneWithTimeout adds a main-thread
 * timer that fails the request. show records the show time for the cap and sets the shared
 * MyMediation.is_showing_interstitial flag, either directly or after a three-second progress
 * dialog.
 */
package iart.com.mymediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import iart.com.mymediation.interstitialsads.InterstitialAdmob;
import iart.com.mymediation.interstitialsads.InterstitialAdmobAppOpen;
import iart.com.mymediation.interstitialsads.InterstitialAdmobRewarded;
import iart.com.mymediation.interstitialsads.InterstitialAdmobRewardedInterstitial;
import iart.com.mymediation.interstitialsads.InterstitialBase;
import iart.com.mymediation.interstitialsads.InterstitialDirectAds;
import iart.com.mymediation.interstitialsads.InterstitialFacebookAds;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMInterstitial {

    /**
     * A weak reference avoids keeping the activity alive. Once it is collected, or after destroy,
     * request steps return early.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Index of the next entry to try in this placement's JSON array. It advances once per loop
     * pass, whether or not that pass produced an ad.
     */
    private int adNetworkIndex;
    private Handler timeout_handler;
    private boolean is_failed;
    private boolean is_timedout;
    private boolean is_loaded;
    private String unit_id;
    private Listener requestListener;
    private InterstitialBase mInterstitialInstance;
    private InterstitialBase.Listener mInterstitialBaseListener;
    private static String TAG = MyMInterstitial.class.getSimpleName();
    private AlertDialog alertDialog;

    public interface Listener{
        public void onAdLoaded();
        public void onAdFailedToLoad();
        public void onAdClosed();
        public void onRewardedEarned();
    }

    public void show(){
        this.show(false);
    }

    /**
     * The current epoch second is stored as the placement's last time, which requestOne compares
     * against the cap. With isTimesUp, showing is deferred to the dialog's timer.
     */
    public void show(boolean isTimesUp) {
        long currentTime = System.currentTimeMillis();
        long currentSeconds = currentTime / 1000;
        MyMediation.setLastRequestTimeSecond(this.unit_id, currentSeconds);
        MyMediation.is_showing_interstitial = true;
        if(isTimesUp){
            showAlertDialogWithAutoDismiss();
            return;
        }

        // This requires a prior request that built an instance, because the field is dereferenced
        // without a check.
        this.mInterstitialInstance.show();
        // Clearing the flag makes isLoaded report false until a later request loads again.
        this.is_loaded=false;
    }

    public MyMInterstitial(Activity activity, String unit_id, Listener requestListener){
        this.activityRef = new WeakReference<Activity>(activity);
        this.is_timedout=false;
        this.is_failed=false;
        this.is_loaded=false;
        this.unit_id=unit_id;
        this.setAdListener(requestListener);
    }

    /**
     * These static accessors let the anonymous timeout runnable and base listener reach this
     * instance's private fields and methods.
     */
    public static void dismissDialogAndShow(MyMInterstitial interstitial){
        interstitial.dismissAndShow();
    }

    public static boolean isTimedout(MyMInterstitial interstitial){
        return interstitial.is_timedout;
    }

    public static Listener getRequestListener(MyMInterstitial interstitial){
        return interstitial.requestListener;
    }

    public static Handler getTimeoutHandler(MyMInterstitial interstitial){
        return interstitial.timeout_handler;
    }

    public static void markFailed(MyMInterstitial interstitial){
        interstitial.is_failed = true;
    }

    public static void markLoaded(MyMInterstitial interstitial){
        interstitial.is_loaded = true;
    }

    public static void markTimedout(MyMInterstitial interstitial){
        interstitial.is_timedout = true;
    }

    private Activity getActivity(){
        return activityRef!=null ? activityRef.get() : null;
    }

    public static void retryNextNetwork(MyMInterstitial interstitial){
        interstitial.requestNextNetwork();
    }

    /**
     * If destroy ran while the dialog was up, the instance is null and nothing is shown.
     */
    private void dismissAndShow(){
        if(this.mInterstitialInstance == null){
            return;
        }

        try {
            if(this.alertDialog != null && this.alertDialog.isShowing())
                this.alertDialog.dismiss();
        }
        catch (Exception e){
        }
        // Calls the plain show path, so the dialog is not opened a second time.
        this.show();
    }
    private void requestNextNetwork(){
        Activity activity = getActivity();
        // A stop at this point calls no listener. After a timeout, the caller has already been
        // told about the failure.
        if(activity==null || is_timedout){
            return;
        }
        InterstitialBase interstitialInstance = null;
        // Each pass consumes one entry. An unknown ad_network leaves the instance null, so the
        // next entry is tried. For [{network "x"}, {network "admob"}], the first pass matches
        // nothing and the second builds InterstitialAdmob, leaving the index at 2. Reading past
        // the array end, or a missing placement key, throws JSONException and ends the waterfall
        // as failed.
        while (interstitialInstance == null && !is_failed) {
            try {
                if (MyMediation.mAdsJson == null) {
                    is_failed = true;
                } else {
                    JSONObject jsonObj = MyMediation.mAdsJson.getJSONArray(unit_id).getJSONObject(adNetworkIndex);
                    if (jsonObj.getString("type").equals("network")) {
                        JSONObject jsonData = jsonObj.getJSONObject("data");
                        String type = jsonData.getString("ad_network");
                        // This local shadows the field. It is the network's own ad unit id, not
                        // the placement key used to look up the array.
                        String unit_id = jsonData.getString("unit_id");

                        switch (type) {
                            case "admob":
                                interstitialInstance = new InterstitialAdmob(activity, unit_id, mInterstitialBaseListener);
                                break;

                            case "admob_app_open":
                                interstitialInstance = new InterstitialAdmobAppOpen(activity, unit_id, mInterstitialBaseListener);
                                break;

                            case "admob_rewarded":
                                interstitialInstance = new InterstitialAdmobRewarded(activity, unit_id, mInterstitialBaseListener);
                                break;

                            case "admob_rewarded_interstitial":
                                interstitialInstance = new InterstitialAdmobRewardedInterstitial(activity, unit_id, mInterstitialBaseListener);
                                break;

                            case "facebook_interstitial":
                                interstitialInstance = new InterstitialFacebookAds(activity, unit_id, mInterstitialBaseListener);
                                break;

                        }

                    } else if (jsonObj.getString("type").equals("direct")) {
                        JSONArray banners = jsonObj.getJSONArray("data");
                        if (banners.length() > 0) {
                            // A direct entry picks one of its banners uniformly at random. An
                            // empty banner list fails the whole request.
                            int random = new Random().nextInt(banners.length());
                            interstitialInstance = new InterstitialDirectAds(activity, (JSONObject) banners.get(random), mInterstitialBaseListener);
                        } else {
                            this.is_failed = true;
                        }
                    } else {
                        this.is_failed = true;
                    }
                }
            } catch (JSONException e) {
                this.is_failed = true;
            }
            adNetworkIndex++;
        }

        if(interstitialInstance != null){

            // The previous source is destroyed before being replaced, so only one underlying ad is
            // held at a time.
            if (this.mInterstitialInstance != null) {
                this.mInterstitialInstance.destroy();
            }

            this.mInterstitialInstance = interstitialInstance;
            // The request completes asynchronously through mInterstitialBaseListener, which either
            // retries from here or reports a load.
            this.mInterstitialInstance.requestOne();
        }

        // The timer is cancelled so that only one failure is reported to the caller per request.
        if(is_failed){
            if(this.timeout_handler!=null){
                this.timeout_handler.removeCallbacksAndMessages(null);
            }
            if(requestListener!=null){
                requestListener.onAdFailedToLoad();
            }
        }
    }

    /**
     * Besides freeing everything, this clears the activity reference, so any later
     * requestNextNetwork returns at once.
     */
    public void destroy(){
        if(alertDialog!=null){
            try{
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
            catch (Exception e){
            }
            alertDialog=null;
        }
        if(timeout_handler!=null){
            timeout_handler.removeCallbacksAndMessages(null);
            timeout_handler=null;
        }
        if(mInterstitialInstance!=null){
            mInterstitialInstance.destroy();
            mInterstitialInstance=null;
        }
        this.mInterstitialBaseListener=null;
        this.requestListener=null;
        this.activityRef=null;
        this.is_loaded=false;
        this.is_failed=false;
        this.is_timedout=false;
    }

    public boolean isLoaded(){
        // The && short-circuit means the instance is consulted only when is_loaded is true, which
        // happens only after an instance was built.
        return this.is_loaded && this.mInterstitialInstance.isReady();
    }

    public void requestOne() {
        // With no cap for this placement, or no cap table (the NullPointerException is caught),
        // the cap is 0 and never blocks.
        int cap_seconds = 0;
        try{
            cap_seconds = MyMediation.cap_secs.getInt(unit_id);
        }
        catch(JSONException | NullPointerException e){}

        long currentTime = System.currentTimeMillis();
        long currentSeconds = currentTime / 1000;
        long lastSeconds = MyMediation.getLastRequestTimeSecond(this.unit_id);
        long elapsedSeconds = currentSeconds - lastSeconds;
        // For example, with a cap of 60 s, a last show at second 1000 and now at second 1030, the
        // elapsed time is 30 < 60, so the caller is told the load failed without contacting any
        // network.
        if(elapsedSeconds < cap_seconds) {
            requestListener.onAdFailedToLoad();
            return;
        }

        // Every new request starts again from the first configured network.
        // The failure and timeout of an earlier request are cleared.
        adNetworkIndex = 0;
        is_failed = is_timedout = false;
        requestNextNetwork();
    }

    public void requestOneWithTimeout(int timeout_in_seconds){
        // The timer is posted before requestOne, so it covers the whole waterfall. For example, 5
        // seconds gives a 5000 ms delay.
        timeout_handler = new Handler(Looper.getMainLooper());
        timeout_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting both flags stops further waterfall steps and makes a later onAdLoaded be
                // ignored.
                markTimedout(MyMInterstitial.this);
                markFailed(MyMInterstitial.this);
                getRequestListener(MyMInterstitial.this).onAdFailedToLoad();
            }
        }, timeout_in_seconds * 1000);
        this.requestOne();
    }

    public void setAdListener(Listener requestListener){
        this.requestListener = requestListener;

        // This bridges callbacks from whichever source is active. It is replaced on every
        // setAdListener call, and the constructor calls it, so sources built later use the current
        // bridge.
        mInterstitialBaseListener = new InterstitialBase.Listener() {
            @Override
            public void onAdFailedToLoad() {
                retryNextNetwork(MyMInterstitial.this);
            }

            @Override
            public void onAdLoaded() {
                // The timer is cancelled first. If it already fired, the caller has been told
                // about the failure, so the late load is dropped.
                if(timeout_handler!=null){
                    timeout_handler.removeCallbacksAndMessages(null);
                }
                if(is_timedout)
                    return;
                markLoaded(MyMInterstitial.this);
                Listener listener = getRequestListener(MyMInterstitial.this);
                if(listener!=null){
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                // Clearing the shared flag lets the app-open manager show ads again.
                MyMediation.is_showing_interstitial = false;
                Listener listener = getRequestListener(MyMInterstitial.this);
                if(listener!=null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onRewardedEarned() {
                Listener listener = getRequestListener(MyMInterstitial.this);
                if(listener!=null){
                    listener.onRewardedEarned();
                }
            }
        };
    }


    /**
     * Shows a non-cancelable progress dialog, then shows the ad after 3000 ms via
     * dismissDialogAndShow. new Handler() binds to the calling thread's Looper, so this must run
     * on a thread that has one, such as the main thread.
     */
    public void showAlertDialogWithAutoDismiss() {
        Activity activity = getActivity();
        if(activity==null){
            return;
        }
        if (mInterstitialInstance == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(R.layout.show_interstitial_progress_dialog).setCancelable(false);
        this.alertDialog = builder.show();

        final int AUTO_DISMISS_MILLIS = 3000;
        new Handler().postDelayed(() -> dismissDialogAndShow(this), AUTO_DISMISS_MILLIS);

    }
}
