package app.frames;

import com.ixsavo.OnBoardingActivity;

import iart.com.mymediation.MyMInterstitial;
import iart.com.mymediation.MyMediation;

/**
 * Onboarding's ad flow: once the mediation config is in, requests the onboarding interstitial;
 * a loaded ad is shown and its close moves on, while a failed config or ad moves on at once.
 */
public final class MediationInitListener implements MyMediation.InitListener, MyMInterstitial.Listener {
    public static final String ONBOARDING_INTERSTITIAL_UNIT = "onboarding_interstitial_ad";

    public final OnBoardingActivity activity;

    public MediationInitListener(OnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitialized() {
        activity.interstitial = new MyMInterstitial(activity, ONBOARDING_INTERSTITIAL_UNIT, this);
        activity.interstitial.requestOne();
    }

    @Override
    public void onFailed() {
        activity.showInterstitialOrProceed();
    }

    @Override
    public void onAdLoaded() {
        activity.showInterstitialOrProceed();
    }

    @Override
    public void onAdFailedToLoad() {
        activity.showInterstitialOrProceed();
    }

    @Override
    public void onAdClosed() {
        activity.navigateToNextScreen();
    }

    @Override
    public void onRewardedEarned() {
    }
}
