/*
 * Loads a native banner ad through the com.facebook.ads SDK and builds its view, for the
 * NATIVE_BANNER placement only. The constructor creates a NativeBannerAd and a listener, then
 * hands the load to FANInitialization.initialize as a Runnable. On load, populate wraps the banner
 * layout in a NativeAdLayout with an options view and fills the advertiser name, body and CTA. It
 * registers the layout with the icon and clickable views, and the wrapper is reported. Clicks and
 * errors are forwarded without details. destroy also destroys the SDK ad.
 */
package iart.com.mymediation.nativeads;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import iart.com.mymediation.FANInitialization;
import iart.com.mymediation.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NativeAdFanNativeBanner extends NativeAd {
    private static String TAG = "NativeAdFanNativeBanner";
    public NativeAdFanNativeBanner(Application application, String unit_id, int ad_type, Listener listener) {
        super(application, unit_id, ad_type, listener);

        // The load callback holds this object only weakly. A collected or destroyed instance makes
        // it ignore the loaded ad.
        final WeakReference<NativeAdFanNativeBanner> nativeAdRef = new WeakReference<>(this);

        // only the native banner placement (1) is supported
        if (ad_type != NATIVE_BANNER)
            throw new RuntimeException("FANNativeBanner only can be used in a banner placement (ad_type:NATIVE_BANNER)");

        // Created once per instance. The load callback compares the reported Ad against this exact
        // object.
        fbbannernativeAd = new NativeBannerAd(application, unit_id);

        nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdFanNativeBanner nativeAd = nativeAdRef.get();
                if (nativeAd == null || nativeAd.is_destroyed) return;

                NativeBannerAd cached_adItem = nativeAdRef.get().fbbannernativeAd;
                if (cached_adItem != null) {
                    // Identity check, so only this instance's NativeBannerAd is populated. Other
                    // callbacks are dropped silently.
                    if (cached_adItem == ad) {
                        nativeAdRef.get().ad = ad;
                        nativeAdRef.get().populate(ad);
                        // fbadView is read from the enclosing instance, which populate has just
                        // set.
                        // Its NativeAdLayout wrapper is the reported view.
                        listener.onAdLoaded((View) fbadView.getParent());
                    }
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // The Runnable attaches the listener through the load config at load time.
        FANInitialization.initialize(application, new Runnable() {
            @Override
            public void run() {
                NativeAdBase nativeBannerAd = fbbannernativeAd;
                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener).build());
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // After the base cleanup, the SDK ad is destroyed. Later load callbacks stop at the
        // is_destroyed check.
        fbbannernativeAd.destroy();
    }

    public void populate(Ad ad) {

        NativeAdLayout frameadView = (NativeAdLayout) LayoutInflater.from(this.mApplication).inflate(ResourceIds.layout.ad_fb_nativeadlayout, null);
        int resource_id = ResourceIds.layout.ad_fb_nativebanner;

        // Detaches whatever an earlier populate registered before the new layout is bound.
        fbbannernativeAd.unregisterView();
        // attachToRoot is false so the layout takes NativeAdLayout params. It is added to the
        // wrapper explicitly just below.
        fbadView = (ConstraintLayout) LayoutInflater.from(this.mApplication).inflate(resource_id, frameadView, false);
        frameadView.addView(fbadView);
        LinearLayout adChoicesContainer = frameadView.findViewById(ResourceIds.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this.mApplication, fbbannernativeAd, frameadView);
        // Clearing before adding keeps a single options view across repeated populate calls.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        MediaView nativeAdIcon = fbadView.findViewById(ResourceIds.id.native_ad_icon);
        TextView nativeAdTitle = fbadView.findViewById(ResourceIds.id.native_ad_title);
        MediaView nativeAdMedia = fbadView.findViewById(ResourceIds.id.native_ad_media);
        TextView  nativeAdBody = fbadView.findViewById(ResourceIds.id.native_ad_body);
        TextView nativeAdCallToAction = fbadView.findViewById(ResourceIds.id.native_ad_call_to_action);
        // Setting the Text.
        nativeAdTitle.setText(fbbannernativeAd.getAdvertiserName());
        nativeAdBody.setText(fbbannernativeAd.getAdBodyText());
        // INVISIBLE keeps the CTA's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(fbbannernativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(fbbannernativeAd.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        fbbannernativeAd.registerViewForInteraction(
                fbadView,
                nativeAdIcon,
                clickableViews);
    }


    private Ad ad;
    private NativeBannerAd fbbannernativeAd;
    private NativeAdListener nativeAdListener;
    /**
     * Written by populate and then read by the load callback, which reports its NativeAdLayout
     * parent.
     */
    private ConstraintLayout fbadView;

}
