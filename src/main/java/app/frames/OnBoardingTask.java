/*
 * The default mode changes a view, which Android allows only on the UI thread.
 */
package app.frames;

import android.view.View;

import com.ixsavo.MyApplication;
import com.ixsavo.OnBoardingActivity;

/**
 * Mode 0 initialises the application and starts the ad step; any other mode shows the skip
 * button.
 */
public final class OnBoardingTask implements Runnable {
    public final int mode;
    public final OnBoardingActivity activity;

    public OnBoardingTask(OnBoardingActivity onBoardingActivity, int mode) {
        this.mode = mode;
        this.activity = onBoardingActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The isInitialized check stops initializeApp from running a second time when the
                // application was already set up.
                if (!MyApplication.isInitialized) {
                    MyApplication.initializeApp((MyApplication) activity.getApplication());
                }
                // readyToNavigate is set before initAdsAndProceed runs, so the flag is already
                // true during that call.
                activity.readyToNavigate = true;
                activity.initAdsAndProceed();
                return;
            default:
                activity.skipButton.setVisibility(View.VISIBLE);
                return;
        }
    }
}
