/*
 * Base type for interstitial sources. It holds the activity, unit id and listener, and gives
 * do-nothing defaults for isReady, requestOne and show, which subclasses override. destroy drops
 * the activity and installs a listener whose methods do nothing. After destroy, mListener is still
 * non-null, so subclass callbacks that fire late can call it without a check.
 */
package iart.com.mymediation.interstitialsads;

import android.app.Activity;

public class InterstitialBase {

    public Listener mListener;
    protected Activity  activity;
    protected String unit_id;
    
    public InterstitialBase(Activity activity, String unit_id, Listener mListener){
        this.unit_id = unit_id;
        this.activity = activity;
        this.mListener = mListener;
    }

    public void destroy(){
        this.activity = null;
        this.mListener = new Listener() {
            @Override
            public void onAdClicked() {}

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdShowed() {}

            @Override
            public void onRewardedEarned() {}
        };
    }


    /**
     * Defaults to false, so a subclass that never overrides it is never shown as ready.
     */
    public boolean isReady(){
        return false;
    }

    public void requestOne() {

    }

    public void show(){

    }

    public interface Listener {
        /**
         * Ad Clicked
         */
        void onAdClicked();

        /**
         * Ad Loaded
         */
        void onAdLoaded();

        /**
         * Ad loading failed
         */
        void onAdFailedToLoad();

        /**
         * Ad closed
         */
        void onAdClosed();

        /**
         * Ad showed
         */
        void onAdShowed();

        /**
         * RewardedEarned
         */
        void onRewardedEarned();
    }

}
