/*
 * Shows a house ad described by a JSON object, with no ad network involved. The constructor calls
 * populate to inflate a banner or advanced layout, fill it from the JSON fields, and attach this
 * object as the click listener. It then reports the view to the listener right away. A click opens
 * the JSON "link" URL in an outside app.
 */
package iart.com.mymediation.nativeads;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import iart.com.mymediation.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdDirect extends NativeAd implements View.OnClickListener{

    private static String TAG = "NativeAdDireect";
	/**
	 * The view is built synchronously and reported at once. onAdLoaded also fires when populate
	 * fell back to a blank View, so it does not by itself mean the ad data was complete. The empty
	 * unit id is passed because no network unit is involved.
	 */
	public NativeAdDirect(Application application, JSONObject direct_ad_data, int ad_type, Listener listener) {
		super(application, "", ad_type, listener);;
		this.direct_ad_data = direct_ad_data;
        populate();
        listener.onAdLoaded(ad_view);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination_url));
        // NEW_TASK is required because the activity is started from the Application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mApplication.startActivity(intent, null);
        } catch (Exception ex) {
            // If the direct VIEW intent fails, a chooser is tried instead. If that also throws,
            // the exception is swallowed and the click does nothing.
            try {
                Intent chooser = Intent.createChooser(intent, "Open with");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApplication.startActivity(chooser, null);
            } catch (Exception e2) {

            }
        }
    }

    public void populate() {


        // NATIVE_BANNER picks the banner layout and every other ad_type gets the advanced layout.
        // Media is still loaded only when ad_type is exactly NATIVE_ADVANCED.
        if (ad_type == NATIVE_BANNER) {
            ad_view = LayoutInflater.from(mApplication).inflate(ResourceIds.layout.ad_direct_nativebanner, null);
        } else {
            ad_view = LayoutInflater.from(mApplication).inflate(ResourceIds.layout.ad_direct_nativeadvanced, null);
        }

        ImageView icon_view = ad_view.findViewById(ResourceIds.id.native_ad_icon);
        TextView title_view = ad_view.findViewById(ResourceIds.id.native_ad_title);
        TextView body_view = ad_view.findViewById(ResourceIds.id.native_ad_body);
        TextView calltoaction_view = ad_view.findViewById(ResourceIds.id.native_ad_call_to_action);

        try {
            Glide.with(mApplication)
                    .load(direct_ad_data.getString("icon"))
                    .into(icon_view);

            title_view.setText(direct_ad_data.getString("title"));
            body_view.setText(direct_ad_data.getString("description"));
            calltoaction_view.setText(direct_ad_data.getString("CTA"));
            destination_url = direct_ad_data.getString("link");

            // Listeners are attached only after all five required keys have been read. A missing
            // key throws before this point, so onClick never runs with destination_url unset.
            icon_view.setOnClickListener(this);
            title_view.setOnClickListener(this);
            calltoaction_view.setOnClickListener(this);
            body_view.setOnClickListener(this);

            if (ad_type == NATIVE_ADVANCED) {
                ImageView media_view = ad_view.findViewById(ResourceIds.id.native_ad_media);
                Glide.with(mApplication)
                        .load(direct_ad_data.getString("media"))
                        .into(media_view);
                media_view.setOnClickListener(this);
            }
        } catch (JSONException e) {
            // A missing key discards the partly filled layout, including the listeners already
            // attached when only "media" is absent. An empty View is reported in its place.
            ad_view = new View(mApplication);
        }
    }

    private View ad_view;
	private String destination_url;
    private JSONObject direct_ad_data;
}
