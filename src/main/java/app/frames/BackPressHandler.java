/*
 * Handles the system back press for three screens, picking the behaviour from an integer kind
 * fixed at construction. Kind 0 and any kind other than 0 or 1 finish the rating screen or the
 * TV-selection screen with a slide-out-to-bottom animation. Kind 1 first returns the main screen's
 * bottom navigation to the remote tab, and only when that tab is already selected it shows an exit
 * confirmation dialog. That dialog can embed a preloaded native ad taken from the main activity.
 * Its buttons use PinResetListener to end the task and DismissDialogListener to close the dialog.
 */
package app.frames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ixsavo.AskForRatingActivity;
import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.SelectTVActivity;

import iart.com.mymediation.nativeads.NativeAdBuilder;

public final class BackPressHandler extends OnBackPressedCallback {
    /**
     * Selects the branch in handleOnBackPressed, so the activity passed in must be of the matching
     * subclass or the cast throws ClassCastException.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public BackPressHandler(AppCompatActivity appCompatActivity, int i) {
        // Passing true creates the callback enabled, so it intercepts back presses as soon as it
        // is added to a dispatcher.
        super(true);
        this.kind = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        AppCompatActivity appCompatActivity = this.activity;
        switch (this.kind) {
            case 0:
                AskForRatingActivity askForRatingActivity = (AskForRatingActivity) appCompatActivity;
                askForRatingActivity.finish();
                // Runs right after finish so the closing screen slides down while the screen
                // beneath it holds still.
                askForRatingActivity.overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                BottomNavigationView bottomNavigationView = mainActivity.findViewById(R.id.nav_view);
                // Back from any other tab only switches to the remote tab; the exit dialog appears
                // only on a back press made while the remote tab is selected.
                if (bottomNavigationView.getSelectedItemId() != R.id.navigation_remote) {
                    bottomNavigationView.setSelectedItemId(R.id.navigation_remote);
                    return;
                }
                // On the home tab: ask before exiting, showing the loaded native ad inside the dialog
                View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.native_slide_center, null);
                ViewGroup adContainer = (ViewGroup) dialogView.findViewById(R.id.slide_layout);
                if (adContainer != null) {
                    try {
                        // Premium users never see the ad, and any non-premium user whose ad is not
                        // loaded gets the container hidden as well, so the dialog never shows an
                        // empty slot.
                        if (!MyApplication.sharedHelper.isPremium()) {
                            NativeAdBuilder nativeAdBuilder = mainActivity.exitDialogAd;
                            if (nativeAdBuilder != null && nativeAdBuilder.is_loaded()) {
                                View adView = mainActivity.exitDialogAd.getAdView();
                                // A view can have only one parent, and the same ad view is reused
                                // each time the dialog opens, so it is detached from the previous
                                // dialog's container first; otherwise addView would throw
                                // IllegalStateException.
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                                adContainer.setVisibility(View.VISIBLE);
                            } else {
                                adContainer.setVisibility(View.GONE);
                            }
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                    } catch (Exception unused) {
                        // Any failure while placing the ad only hides the container, so the exit
                        // dialog is still shown.
                        adContainer.setVisibility(View.GONE);
                    }
                }
                // The title has its %app_title% placeholder replaced with the app name. The
                // positive button uses PinResetListener kind 1, which calls finishAffinity on the
                // main activity. The negative button uses DismissDialogListener kind 5, which
                // falls to its default branch and dismisses the dialog.
                new MaterialAlertDialogBuilder(mainActivity).setTitle(mainActivity.getString(R.string.exit_app).replace("%app_title%", mainActivity.getString(R.string.app_name))).setMessage(mainActivity.getString(R.string.exit_app_detail)).setView(dialogView).setPositiveButton(mainActivity.getString(R.string.exit), new PinResetListener(mainActivity, 1)).setNegativeButton(mainActivity.getString(R.string.exit_cancel), new DismissDialogListener(5)).setCancelable(true).create().show();
                return;
            default:
                SelectTVActivity selectTVActivity = (SelectTVActivity) appCompatActivity;
                selectTVActivity.finish();
                selectTVActivity.overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
                return;
        }
    }
}
