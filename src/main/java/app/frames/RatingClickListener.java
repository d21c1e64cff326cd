/*
 * Handles the buttons of the rating prompt, and each one closes it through the back-press
 * dispatcher. Modes 0 and 1 only close it. Mode 2 also stores 6 under showed_times. Any other mode
 * first opens the app's store listing and then stores the same value.
 */
package app.frames;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixsavo.AskForRatingActivity;
import com.ixsavo.MyApplication;

public final class RatingClickListener implements View.OnClickListener {
    public final int mode;
    public final AskForRatingActivity activity;

    public RatingClickListener(AskForRatingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AskForRatingActivity askForRatingActivity = this.activity;
        switch (mode) {
            case 0: {
                askForRatingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                askForRatingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 2: {
                askForRatingActivity.getClass();
                MyApplication.sharedHelper.putInt("showed_times", 6);
                askForRatingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            default: {
                String packageName = askForRatingActivity.getPackageName();
                try {
                    // Tries the market: scheme first. If no installed app handles it,
                    // ActivityNotFoundException leads to the same listing as an https web page.
                    askForRatingActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    askForRatingActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                // Written after either launch attempt, so the value is set even when the listing
                // was opened through the web fallback.
                MyApplication.sharedHelper.putInt("showed_times", 6);
                askForRatingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
        }
    }
}
