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
        OnBoardingActivity onBoardingActivity = this.activity;
        switch (this.mode) {
            case 0:
                if (!MyApplication.isInitialized) {
                    MyApplication.initializeApp((MyApplication) onBoardingActivity.getApplication());
                }
                onBoardingActivity.readyToNavigate = true;
                onBoardingActivity.initAdsAndProceed();
                return;
            default:
                onBoardingActivity.skipButton.setVisibility(View.VISIBLE);
                return;
        }
    }
}
