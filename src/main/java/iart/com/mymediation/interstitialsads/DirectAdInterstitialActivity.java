/*
 * Shows a house ad full screen from a JSON string passed as the "ad_data" intent extra. onCreate
 * parses it into a LocalInterstital and closes at once when the extra is absent or incomplete.
 * Otherwise it inflates the layout, and populate fills in the icon, the texts and either a banner
 * image or a muted video through PlayVideo. Taps on the content open the ad link, while the close
 * button, the close view and back all go through dismissAd to interstitialClosed. The listener in
 * InterstitialDirectAds.mStaticListener is shared state: it gets onAdShowed after populate and
 * onAdClosed on close, and is then cleared.
 */
package iart.com.mymediation.interstitialsads;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import iart.com.mymediation.ResourceIds;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectAdInterstitialActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = DirectAdInterstitialActivity.class.getSimpleName();
    /**
     * Set once in onCreate. populate and onClick rely on it being non-null, which holds because a
     * null result finishes the activity before the layout is set.
     */
    LocalInterstital mLocalInterstitial;
    private JSONObject ad_data = null;
    /**
     * Assigned in populate and set to null by interstitialClosed, which is why the prepared
     * callback checks it before starting playback.
     */
    VideoView videoView;
    public static final int NONE = 0x00000000;

    private static ProgressDialog progressDialog;
    /**
     * Starts muted and shows the mute toggle only once the player is prepared; any exception
     * dismisses progressDialog, if set, and finishes the activity.
     */
    private void PlayVideo(String url) {

        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            Uri uri = Uri.parse(url);
            // Preparation is asynchronous, so nothing below plays until onPrepared fires, and the
            // loading spinner stays visible until then.
            videoView.setVideoURI(uri);

            videoView.requestFocus();
            videoView.setOnPreparedListener(new
                                                    MediaPlayer.OnPreparedListener() {
                                                        @Override
                                                        public void onPrepared(final MediaPlayer mediaPlayer) {

                                                            findViewById(ResourceIds.id.loading_progress).setVisibility(View.GONE);

                                                           // Volume 0 on both channels means the video always
                                                           // starts silent, which matches the volume-up icon
                                                           // set just below.
                                                           mediaPlayer.setVolume(0, 0);

                                                            mediaPlayer.setOnVideoSizeChangedListener(new
                                                                              MediaPlayer.OnVideoSizeChangedListener() {
                                                                                  @Override
                                                                                  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                                                                      // Landscape video: fill the width and keep the aspect ratio
                                                                                      if(width>height) {
                                                                                          ViewGroup.LayoutParams params = videoView.getLayoutParams();
                                                                                          params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                                                          params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                                                          videoView.setLayoutParams(params);
                                                                                      }
                                                                                  }
                                                                              });


                                                            ((ImageView)findViewById(ResourceIds.id.muteunmute)).setImageResource(ResourceIds.drawable.ic_volume_up_black_24dp);

                                                            // The toggle appears only after preparation, so it
                                                            // can never act on a player that is not ready.
                                                            findViewById(ResourceIds.id.muteunmute).setVisibility(View.VISIBLE);
                                                            findViewById(ResourceIds.id.muteunmute).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    final ImageView iv = (ImageView)view;
                                                                    // The current icon is the only record of the mute
                                                                    // state. The volume-up icon means muted, so a tap on
                                                                    // it sets full volume and swaps to volume-off, and a
                                                                    // tap on volume-off mutes again.
                                                                    if(iv.getDrawable().getConstantState().equals(getDrawable(ResourceIds.drawable.ic_volume_up_black_24dp).getConstantState())) {
                                                                        mediaPlayer.setVolume(1, 1);
                                                                        iv.setImageResource(ResourceIds.drawable.ic_volume_off_black_24dp);
                                                                    } else {
                                                                        mediaPlayer.setVolume(0, 0);
                                                                        iv.setImageResource(ResourceIds.drawable.ic_volume_up_black_24dp);
                                                                    }

                                                                }
                                                            });

                                                            // interstitialClosed nulls videoView, so if the ad
                                                            // is closed before preparation completes, playback
                                                            // is not started.
                                                            if (videoView != null) {
                                                                videoView.start();
                                                            }

                                                        }
                                                    });
            videoView.setOnCompletionListener(new
                                                      MediaPlayer.OnCompletionListener() {
                                                          @Override
                                                          public void onCompletion(MediaPlayer mediaPlayer) {
                                                              // Hides the toggle once playback ends, since there
                                                              // is no sound left to switch.
                                                              findViewById(ResourceIds.id.muteunmute).setVisibility(View.GONE);
                                                          }
                                                      });

        }
        catch (Exception e)
        {
            // progressDialog is static and never assigned in this class, so it is dismissed only
            // if it was set elsewhere before PlayVideo runs.
            if (progressDialog != null)
                progressDialog.dismiss();
            System.out.println("Video Play Error :"+e.toString());
            finish();
        }
    }

    /**
     * Plain holder for the six ad strings; its fields are filled only by getInsterstitialInfo.
     */
    public class LocalInterstital {
        String title;
        String description;
        String call_to_action;
        String icon;
        String url;
        String media;

        public String getCall_to_action() {
            return call_to_action;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getMedia() {
            return media;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setCall_to_action(String call_to_action) {
            this.call_to_action = call_to_action;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * Returns null for a null object, or when any of the six keys is missing, because getString
     * throws JSONException. For example, JSON with "title", "description", "icon", "link" and
     * "media" but no "CTA" yields null, and onCreate closes the ad. The key "link" fills url and
     * "CTA" fills call_to_action.
     */
    private LocalInterstital getInsterstitialInfo(JSONObject ad_data) {
        if (ad_data != null) {
            try {
                LocalInterstital ni = new LocalInterstital();
                ni.setTitle(ad_data.getString("title"));
                ni.setDescription(ad_data.getString("description"));
                ni.setCall_to_action(ad_data.getString("CTA"));
                ni.setIcon(ad_data.getString("icon"));
                ni.setUrl(ad_data.getString("link"));
                ni.setMedia(ad_data.getString("media"));
                return ni;
            } catch (final JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Notifies before clearing the static listener, so the current listener still receives
     * onAdClosed and a later instance cannot report to it. This also runs from onCreate before any
     * layout is set, so it touches no views.
     */
    private void interstitialClosed() {
        InterstitialBase.Listener listener = InterstitialDirectAds.mStaticListener;
        if(listener != null) {
            listener.onAdClosed();
        }
        InterstitialDirectAds.mStaticListener = null;
        videoView = null;
        finish();
    }

    /**
     * Static entry used by the close clicks and the back callback, which reach the activity
     * through a weak reference.
     */
    public static void dismissAd(DirectAdInterstitialActivity directAdInterstitialActivity) {
            directAdInterstitialActivity.interstitialClosed();
    }

    /**
     * Requires setContentView with the interstitial layout to have run, since every view here is
     * looked up by id in it.
     */
    private void populate() {
        ImageView icon = findViewById(ResourceIds.id.native_ad_icon);
        TextView title = findViewById(ResourceIds.id.native_ad_title);
        TextView description = findViewById(ResourceIds.id.native_ad_body);
        TextView cta = findViewById(ResourceIds.id.native_ad_call_to_action);
        videoView = findViewById(ResourceIds.id.native_ad_media_videoview);

        // The icon is either a bundled drawable name or a remote image
        int resId = getResources().getIdentifier(mLocalInterstitial.getIcon(), "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable has that name. Any icon string that is not a
        // bundled drawable name, such as a remote image address, is therefore handed to Glide.
        if (resId > 0) {
            icon.setImageResource(resId);
        }
        else {
            Glide.with(this)
                    .load(mLocalInterstitial.getIcon())
                    .into(icon);
        }
        title.setText(mLocalInterstitial.getTitle());
        description.setText(mLocalInterstitial.getDescription());
        cta.setText(mLocalInterstitial.getCall_to_action());

        // Icon, title, body and call to action all share onClick, so each of them opens the ad
        // link.
        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        cta.setOnClickListener(this);
        description.setOnClickListener(this);

        // On the image path the video, mute toggle and spinner are hidden, and the banner also
        // opens the link when tapped.
        if(!isMediaTypeVideo(mLocalInterstitial)) {
            videoView.setVisibility(View.GONE);
            findViewById(ResourceIds.id.muteunmute).setVisibility(View.GONE);
            findViewById(ResourceIds.id.loading_progress).setVisibility(View.GONE);
            findViewById(ResourceIds.id.native_ad_bigbanner).setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(mLocalInterstitial.media)
                    .into((ImageView)findViewById(ResourceIds.id.native_ad_bigbanner));
            findViewById(ResourceIds.id.native_ad_bigbanner).setOnClickListener(this);
        }
        else {
            PlayVideo(mLocalInterstitial.getMedia());
        }

    }

    @Override
    public void onClick(View view) {
        // FLAG_ACTIVITY_NEW_TASK opens the link outside this activity's task.
        // A link no app handles leaves the ad open.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLocalInterstitial.getUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent, null);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing extra leaves ad_data null and malformed JSON is caught, so both cases
            // reach getInsterstitialInfo with null and close the ad.
            String data = getIntent().getStringExtra("ad_data");
            if(data != null) {
                ad_data = new JSONObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLocalInterstitial = getInsterstitialInfo(ad_data);

        if(mLocalInterstitial == null) {
            interstitialClosed();
            // Returning here stops before setContentView, so no view code runs on the finished
            // activity.
            return;
        }

        setContentView(ResourceIds.layout.activity_interstitial_direct_ad);
        populate();
        // onAdShowed is sent only after the content has been filled in.
        InterstitialBase.Listener listener = InterstitialDirectAds.mStaticListener;
        if(listener != null) {
            listener.onAdShowed();
        }
        ((TextView)findViewById(ResourceIds.id.close_interstitial_btn)).setText(getString(ResourceIds.string.not_interested_ad));

        // Both close paths below read the activity through this reference.
        final WeakReference<DirectAdInterstitialActivity> DirectAdInterstitialActivityWeakReference = new WeakReference<>(this);
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DirectAdInterstitialActivity directAdInterstitialActivity = DirectAdInterstitialActivityWeakReference.get();
                if (directAdInterstitialActivity != null) {
                    // interstitialClosed calls finish, so a second tap or back press after the
                    // first is ignored and onAdClosed is sent once.
                    if (!directAdInterstitialActivity.isFinishing() && !directAdInterstitialActivity.isDestroyed()) {
                        dismissAd(directAdInterstitialActivity);
                    }
                }
            }
        };
        findViewById(ResourceIds.id.close_interstitial_btn).setOnClickListener(closeClick);
        findViewById(ResourceIds.id.close_interstitial).setOnClickListener(closeClick);

        // An enabled callback replaces the default back action, so back cannot leave the ad
        // without going through interstitialClosed and notifying the listener.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                DirectAdInterstitialActivity directAdInterstitialActivity = DirectAdInterstitialActivityWeakReference.get();
                if (directAdInterstitialActivity != null) {
                    if (!directAdInterstitialActivity.isFinishing() && !directAdInterstitialActivity.isDestroyed()) {
                        dismissAd(directAdInterstitialActivity);
                    }
                }
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }
    /**
     * Case-sensitive suffix test: "clip.mp4" plays as video, while "clip.MP4", or an address with
     * a query after ".mp4", is loaded as an image through Glide.
     */
    private boolean isMediaTypeVideo(LocalInterstital mLocalInterstitial) {
        return (mLocalInterstitial.getMedia().endsWith(".mp4"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
