/*
 * Builds the start-screen fragment. It tints the icon, the FAQ title and the FAQ button with the
 * selected layout's colors, and clicks on the button go to MainActivity.handleClick. A native
 * banner ad is shown unless the user is premium, and the FAQ text has its caption placeholder
 * filled in. The ad is destroyed when the view is torn down.
 */
package app.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.models.RemoteLayout;

import iart.com.mymediation.MyMNative;
import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.lang.ref.WeakReference;

public class AdFragment extends Fragment {

    public NativeAdBuilder adBuilder;

    public AdFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_ad_start_screen, container, false);

        RemoteLayout remoteLayout = MyApplication.sharedHelper.getSelectedLayout();
        AppCompatImageView remoteIcon = fragment.findViewById(R.id.remote_icon);
        // SRC_IN replaces the icon's colors with the tint while keeping the icon's alpha shape.
        remoteIcon.setColorFilter(MyApplication.instance.getColor(remoteLayout.getVibrant_color()), PorterDuff.Mode.SRC_IN);

        //FAQ section
        TextView faqTitle = fragment.findViewById(R.id.faq_title);
        faqTitle.setTextColor(MyApplication.instance.getColor(remoteLayout.getVibrant_color()));

        Button faqLink = fragment.findViewById(R.id.commandSwitch);
        faqLink.setTextColor(MyApplication.instance.getColor(remoteLayout.getVibrant_color()));
        faqLink.setBackgroundColor(MyApplication.instance.getColor(remoteLayout.getSoft_color()));

        // Action 0 reaches NavClickListener's default branch, which passes this button's id to
        // MainActivity.handleClick; the weak reference keeps the listener from holding the
        // activity alive.
        faqLink.setOnClickListener(new NavClickListener(new WeakReference<>((MainActivity) requireActivity()), (MaterialButton) faqLink, 0));

        //Banner Ad
        ViewGroup bannerContainer = fragment.findViewById(R.id.ad_container);
        if (bannerContainer != null) {
            boolean isPremium = MyApplication.sharedHelper.isPremium();
            if (isPremium) {
                // INVISIBLE hides the ad but still reserves its space in the layout.
                bannerContainer.setVisibility(View.INVISIBLE);
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
                // A builder left from an earlier view is destroyed before it is replaced, so only
                // one ad is held at a time.
                if (adBuilder != null) {
                    adBuilder.destroy();
                }
                adBuilder = MyMNative.getInstance(MyApplication.instance, "start_mirroring_banner_ad", 2).getAd();
                View view = adBuilder.getAdView();

                //Remove view from parent if required
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // A view can have only one parent, and addView throws if it already has one, so
                // the ad view is detached first and the container is emptied.
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
            }
        }

        // This is the same view as faqTitle, so the text set here replaces its text and keeps the
        // color set earlier.
        TextView faqText = fragment.findViewById(R.id.faq_title);
        // Every occurrence of the literal %boton_caption% is replaced with the button caption
        // string.
        String faqTextFormat = getString(R.string.start_screen_faq_text).replace("%boton_caption%", getString(R.string.start_screen_button_caption));
        faqText.setText(faqTextFormat);

        return fragment;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (adBuilder != null) {
            adBuilder.destroy();
            adBuilder = null;
        }
    }
}
