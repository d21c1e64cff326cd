/*
 * Loads a native ad through the com.facebook.ads SDK and builds its view, for the NATIVE_ADVANCED
 * placement only. The constructor creates the SDK ad and a listener, then hands the load to
 * FANInitialization.initialize as a Runnable. When the SDK reports the load, populate wraps the
 * advanced layout in a NativeAdLayout and fills the text. It registers the layout, media, icon and
 * clickable views with the SDK ad. The wrapper is reported to the caller. Clicks and load errors
 * are forwarded without details, and destroy also destroys the SDK ad.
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

import iart.com.mymediation.FANInitialization;
import iart.com.mymediation.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NativeAdFanNative extends NativeAd {
    private static String TAG = "NativeAdFanNative";
    public NativeAdFanNative(Application application, String unit_id, int ad_type, Listener listener) {
        super(application, unit_id, ad_type, listener);;
        // The SDK callback reaches this object only through a weak reference. If the object was
        // collected or destroyed, the loaded ad is ignored.
        final WeakReference<NativeAdFanNative> nativeAdRef = new WeakReference<>(this);

        // only the native advanced placement (2) is supported
        if (ad_type != NATIVE_ADVANCED)
            throw new RuntimeException("FANNative only can be used in a native placement (used ad_type "+ad_type+" required NATIVE_ADVANCED). Try using NativeBanner");

        // This is the only SDK ad this object loads. onAdLoaded populates only when the reported
        // Ad is this same instance.
        fbbannernativeAd = new com.facebook.ads.NativeAd(application, unit_id);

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
                NativeAdFanNative nativeAd = nativeAdRef.get();
                if (nativeAd == null || nativeAd.is_destroyed) return;

                com.facebook.ads.NativeAd cached_adItem = nativeAdRef.get().fbbannernativeAd;
                if (cached_adItem != null) {
                    // Reference identity, not equality. A callback for any other Ad object is
                    // dropped without notifying the listener.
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

        // The listener is attached through the load config when the Runnable runs, not when the
        // SDK ad is created.
        FANInitialization.initialize(application, new Runnable() {
            @Override
            public void run() {
                NativeAdBase nativeAd = fbbannernativeAd;
                nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener).build());
            }
        });
    }
    @Override
    public void destroy() {
        super.destroy();
        // The base destroy runs first, then the SDK ad is released. A load that reports after this
        // is dropped by the is_destroyed check.
        fbbannernativeAd.destroy();
    }

    /**
     * Wraps the advanced layout in a NativeAdLayout with an ad options view. The reported view is
     * the wrapper, not the inner layout.
     */
    public void populate(Ad ad) {

        NativeAdLayout frameadView = (NativeAdLayout) LayoutInflater.from(this.mApplication).inflate(ResourceIds.layout.ad_fb_nativeadlayout, null);
        int resource_id = ResourceIds.layout.ad_fb_nativeadvanced;

        // Releases any view registered by an earlier populate before the new layout is registered.
        fbbannernativeAd.unregisterView();
        // Inflated against frameadView with attachToRoot false, so it gets the wrapper's layout
        // params. It is then added explicitly on the next line.
        fbadView = (ConstraintLayout) LayoutInflater.from(this.mApplication).inflate(resource_id, frameadView, false);
        frameadView.addView(fbadView);
        LinearLayout adChoicesContainer = frameadView.findViewById(ResourceIds.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this.mApplication, fbbannernativeAd, frameadView);
        // The container is cleared first, so repeated populate calls leave exactly one options
        // view.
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
        // INVISIBLE rather than GONE keeps the button's space in the layout. The text is set even
        // when it is hidden.
        nativeAdCallToAction.setVisibility(fbbannernativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(fbbannernativeAd.getAdCallToAction());
        // Only the title and CTA are clickable; the body is not. Media and icon are passed to the
        // SDK in their own registration slots.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        fbbannernativeAd.registerViewForInteraction(
                fbadView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    private Ad ad;
    private com.facebook.ads.NativeAd fbbannernativeAd;
    private NativeAdListener nativeAdListener;
    /**
     * Set by populate and read by the load callback to find the NativeAdLayout parent that is
     * reported.
     */
    private ConstraintLayout fbadView;
}
