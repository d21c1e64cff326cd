/*
 * Base type for native ad sources. It holds the application, unit id, layout type and a listener.
 * destroy marks the ad destroyed, drops the application and swaps in a listener whose methods do
 * nothing, so callbacks that arrive later are harmless.
 */
package iart.com.mymediation.nativeads;

import android.app.Application;
import android.view.View;

public class NativeAd {

    protected Application mApplication;
    protected String unit_id;
    /**
     * Expected to be NATIVE_BANNER or NATIVE_ADVANCED.
     */
    protected int ad_type;
    private Listener mListener;
    public static final int NATIVE_BANNER = 1;
    public static final int NATIVE_ADVANCED = 2;
    private final String TAG = "NativeAd";
    /**
     * Protected so subclasses can test it before acting on late SDK results.
     */
    protected boolean is_destroyed = false;

    public NativeAd(Application application, String unit_id, int ad_type, Listener mListener){
        mApplication = application;
        this.mListener = mListener;
        this.unit_id = unit_id;
        this.ad_type = ad_type;
    }

    public void destroy(){
        is_destroyed = true;
        mApplication = null;
        mListener = new Listener(){
            @Override
            public void onAdLoaded(View view) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onError() {
            }
        };
    }

    public interface Listener {
        /**
         * Ad loaded
         */
        void onAdLoaded(View view);

        /**
         * Ad Clicked
         */
        void onAdClicked();


        /**
         * Ad loading failed
         */
        void onError();
    }
}
