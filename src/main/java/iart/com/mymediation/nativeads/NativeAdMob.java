/*
 * Loads a Google Mobile Ads native ad and renders it in a NativeAdView, using a banner or big
 * layout by ad_type. The constructor builds an AdLoader whose native callback calls populate and
 * reports the returned NativeAdView. The loader's AdListener forwards clicks and load failures.
 * The request itself runs in the Runnable given to AdmobInitialization.initialize. populate hides
 * each asset view the ad lacks, registers the rest, and binds the ad. It keeps the ad in
 * boundNativeAd so destroy can release it.
 */
package iart.com.mymediation.nativeads;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import iart.com.mymediation.AdmobInitialization;
import iart.com.mymediation.ResourceIds;

import java.lang.ref.WeakReference;

public class NativeAdMob extends NativeAd {
    private static String TAG = "NativeAdMob";

    public NativeAdMob(Application application, String unit_id, int ad_type, Listener listener) {
        super(application, unit_id, ad_type, listener);

        final WeakReference<NativeAdMob> nativeAdRef = new WeakReference<>(this);

        // The unit id comes from the field set by the base constructor. The AdLoader is a local,
        // captured by the Runnable below.
        AdLoader adLoader = new AdLoader.Builder(application, this.unit_id)
                .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                            NativeAdMob _nativeAd = nativeAdRef.get();
                            // Loads that arrive after destroy are dropped, and the loaded native
                            // ad is released in that case.
                            if (_nativeAd == null || _nativeAd.is_destroyed) {
                                nativeAd.destroy();
                                return;
                            }

                            // The returned view is the NativeAdView wrapper, not the inner
                            // ConstraintLayout.
                            View admobadView = nativeAdRef.get().populate(nativeAd, ad_type);
                            listener.onAdLoaded(admobadView);
                        }

                    })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        listener.onError();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                    .build()).build();

        AdmobInitialization.initialize(application, new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            }
        });
    }

    /**
     * Returns true for null or "". A string of only spaces counts as non-empty.
     */
    private boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    @Override
    public void destroy() {
        super.destroy();
        // Null until a native ad has been bound by populate.
        if (boundNativeAd != null) boundNativeAd.destroy();
    }

    public View populate(com.google.android.gms.ads.nativead.NativeAd nativeAd, int ad_type) {
        NativeAdView frameadView = (NativeAdView) LayoutInflater.from(mApplication).inflate(ResourceIds.layout.ad_admob_nativeadlayout, null);
        int resource_id;
        // NATIVE_BANNER uses the banner layout; any other ad_type gets the big layout with a media
        // view.
        if (ad_type == NATIVE_BANNER) {
            resource_id = ResourceIds.layout.ad_admob_nativebanner;
        } else {
            resource_id = ResourceIds.layout.ad_admob_nativebig;
        }

        admobadView = (ConstraintLayout) LayoutInflater.from(mApplication).inflate(resource_id, frameadView, false);
        frameadView.addView(admobadView);

        TextView titleView = admobadView.findViewById(ResourceIds.id.native_ad_title);
        TextView bodyView = admobadView.findViewById(ResourceIds.id.native_ad_body);
        TextView cta_view = admobadView.findViewById(ResourceIds.id.native_ad_call_to_action);
        ImageView app_icon = admobadView.findViewById(ResourceIds.id.native_ad_app_icon);

        // A null or empty headline hides the whole title container. The headline view is then
        // never registered with the NativeAdView.
        if (nativeAd.getHeadline() == null || nativeAd.getHeadline().equals("")) {
            admobadView.findViewById(ResourceIds.id.native_ad_title_fl).setVisibility(View.GONE);
        } else {
            admobadView.findViewById(ResourceIds.id.native_ad_title_fl).setVisibility(View.VISIBLE);
            titleView.setText(nativeAd.getHeadline());
            frameadView.setHeadlineView(titleView);
        }

        frameadView.setBodyView(bodyView);
        // The body view is registered even when hidden for a null or empty body.
        if (nativeAd.getBody() == null || nativeAd.getBody().equals("")) {
            frameadView.getBodyView().setVisibility(View.GONE);
        } else {
            frameadView.getBodyView().setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        }

        frameadView.setCallToActionView(cta_view);
        // Only null hides the CTA. An empty string leaves an empty, visible button.
        if (nativeAd.getCallToAction() == null) {
            frameadView.getCallToActionView().setVisibility(View.GONE);
        } else {
            frameadView.getCallToActionView().setVisibility(View.VISIBLE);
            cta_view.setText(nativeAd.getCallToAction());
        }

        frameadView.setIconView(app_icon);
        if (nativeAd.getIcon() == null) {
            frameadView.getIconView().setVisibility(View.GONE);
        } else {
            frameadView.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) frameadView.getIconView())
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        if (ad_type != NATIVE_BANNER) {
            // The small row is hidden only when all three are missing. For example, headline "",
            // CTA null and icon null hides it, while the same ad with an icon shows it.
            if (isEmpty(nativeAd.getHeadline()) && isEmpty(nativeAd.getCallToAction()) && nativeAd.getIcon() == null) {
                frameadView.findViewById(ResourceIds.id.small_ad_linearLayout).setVisibility(View.GONE);
            } else {
                frameadView.findViewById(ResourceIds.id.small_ad_linearLayout).setVisibility(View.VISIBLE);
            }
            MediaView mediaView = admobadView.findViewById(ResourceIds.id.native_ad_mediaview);
            frameadView.setMediaView(mediaView);
        }

        // setNativeAd comes after every asset view is assigned, so those views are registered with
        // the ad.
        frameadView.setNativeAd(nativeAd);
        // Each populate overwrites this reference. Only the most recent ad is destroyed by
        // destroy.
        boundNativeAd = nativeAd;

        return frameadView;
    }

    private ConstraintLayout admobadView;
    private com.google.android.gms.ads.nativead.NativeAd boundNativeAd;
}
