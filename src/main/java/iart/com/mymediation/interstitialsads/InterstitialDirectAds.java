/*
 * Serves an ad from JSON data with no network load. requestOne marks the ad ready at once and
 * reports it loaded. show starts DirectAdInterstitialActivity and passes the ad JSON as a string
 * extra. The shown activity reports back through the static listener.
 */
package iart.com.mymediation.interstitialsads;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class InterstitialDirectAds extends InterstitialBase {
    private static String TAG = "LoadInterstitialAd";
    private JSONObject ad_data;
    private boolean is_ready = false;
    /**
     * Static so the shown activity can reach the listener; show sets it again, and destroy
     * clears it only while it is this instance's.
     */
    public static Listener mStaticListener;

    public InterstitialDirectAds(Activity activity, JSONObject data, final Listener mListener){
        super(activity, "", mListener);
        // Set at construction as well as in show, so the most recently built instance owns the
        // static slot until it shows or is destroyed.
        this.mStaticListener = mListener;
        this.ad_data = data;
    }

    public void destroy(){
        if (mStaticListener == mListener)
            mStaticListener = null;
        super.destroy();
    }

    public boolean isReady(){
        return is_ready;
    }

    public void requestOne() {
        is_ready = true;
        mListener.onAdLoaded();
    }

    public void show(){
        // Showing before requestOne is a programming error and throws rather than reporting a
        // failed load.
        if(!is_ready){
            throw new RuntimeException("Call request method and check if ad is ready before try showing");
        }
        Intent intent = new Intent(activity, DirectAdInterstitialActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the ad activity in the task
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With null data the activity is started without the "ad_data" extra.
        if(ad_data != null){
            intent.putExtra("ad_data", ad_data.toString());
        }
        mStaticListener = mListener;
        activity.startActivity(intent);
    }
}
