/*
 * A launch screen that applies the saved language in onCreate, then posts a task to the content
 * view and later sends the user on to one of three screens. initAdsAndProceed clears pending
 * handler work, re-arms the skip button, and either navigates at once for premium users or starts
 * mediation setup with a listener that holds this activity. navigateToNextScreen is gated by the
 * paused and readyToNavigate flags, and pendingNavigation records the request so that onResume can
 * retry it. showInterstitialOrProceed covers the screen with an opaque view before it shows the
 * interstitial or navigates.
 */
package com.ixsavo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import app.frames.ActionClickListener;
import app.frames.MediationInitListener;
import app.frames.OnBoardingTask;

import iart.com.mymediation.MyMInterstitial;
import iart.com.mymediation.MyMediation;

import java.lang.ref.WeakReference;

public class OnBoardingActivity extends AppCompatActivity {
    
    public Button skipButton;

    public MyMInterstitial interstitial;
    
    /**
     * Set to true in onPause and never set back by this class, so after any pause
     * showInterstitialOrProceed skips the interstitial and navigates instead.
     */
    public Boolean hasPaused = false;

    public boolean paused = false;
    public boolean pendingNavigation = false;
    /**
     * navigateToNextScreen starts nothing until this is true; this class reads it but never writes
     * it.
     */
    public boolean readyToNavigate = false;
    /**
     * Built on the thread that constructs the activity, the main thread, so posted tasks run on
     * the UI thread.
     */
    public final Handler handler = new Handler();
    public WeakReference activityRef;

    public final void initAdsAndProceed() {
        // Drops every pending callback, including an earlier skip-button timer, before
        // setupSkipButton posts a new one, so two timers cannot be queued at once.
        handler.removeCallbacksAndMessages(null);
        
        if (skipButton != null) {
            skipButton.setVisibility(View.INVISIBLE);
        }
        
        setupSkipButton();
        
        // Premium users skip ad setup entirely and go straight on.
        if (MyApplication.sharedHelper.isPremium()){
            navigateToNextScreen();
        } else {
            MyMediation.forceInitAdmob(this, new MediationInitListener(this));
        }
    }

    public final void navigateToNextScreen() {
        // The request is recorded before the checks, so a call made while paused is not lost:
        // onResume sees the flag and calls again.
        pendingNavigation = true;
        if (!paused && readyToNavigate) {
            Intent intent;
            boolean redirectToSelectTv = getIntent().getBooleanExtra("redirect_to_select_tv", false);
            boolean notificationsSettingsActivity = getIntent().getBooleanExtra("NotificationsSettingsActivity", false);
            // The notifications extra wins over the TV-selection extra; with both set to true the
            // user lands on NotificationsSettingsActivity.
            if (notificationsSettingsActivity) {
                intent = new Intent(this, NotificationsSettingsActivity.class);
            } else if (redirectToSelectTv) {
                intent = new Intent(this, SelectTVActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }

            startActivity(intent);
            // Finishing removes onboarding from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    public final void setupSkipButton() {
        skipButton = findViewById(R.id.skipButton);

        // The button is armed after 2 s when a debugger is attached and after 15 s otherwise.
        long initialDelay = Debug.isDebuggerConnected() ? 2000L : 15_000L;
        
        if (skipButton != null) {
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setOnClickListener(new ActionClickListener(this, 0));
        }
        
        if (skipButton != null) {
            // The delayed task is posted only when the layout actually has a skip button.
            handler.postDelayed(new OnBoardingTask(this, 1), initialDelay);
        }
    }

    public final void showInterstitialOrProceed() {
        ViewGroup contentView = findViewById(android.R.id.content);
        // The overlay takes the screen's own background color, so the change of screens shows no
        // flash: the content view's ColorDrawable color first, then the theme's windowBackground
        // if it resolves to a color int, else white.
        Drawable background = contentView.getBackground();
        int backgroundColor;
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                backgroundColor = typedValue.data;
            } else {
                backgroundColor = Color.WHITE;
            }
        }
        
        View transitionView = new View(this);
        transitionView.setBackgroundColor(backgroundColor);
        // Added as the last child at full size, so it draws over all existing content.
        contentView.addView(transitionView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        
        // The ad is shown only when it has loaded and the activity has never paused; otherwise
        // navigation goes ahead at once.
        if (interstitial != null && interstitial.isLoaded() && !hasPaused) {
            interstitial.show();
        } else {
            navigateToNextScreen();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        EdgeToEdge.enable(this);

        activityRef = new WeakReference<>(this);

        if (MyApplication.sharedHelper != null) {
            // A saved, non-empty language tag is applied before any further work; with no
            // sharedHelper or no saved value, the current locale stays.
            String savedLanguage = MyApplication.sharedHelper.preferences.getString("selected_language", null);

            if (savedLanguage != null && !savedLanguage.isEmpty()) {
                MyApplication.setAppLocale(this, savedLanguage);
            }
        }
        
        View root = findViewById(android.R.id.content);
        // Posting to the root view runs the task on the main thread after onCreate returns.
        root.post(new OnBoardingTask(this, 0));
    }
    
    @Override
    public final void onDestroy() {
        // The interstitial is destroyed and cleared so that a later check in
        // showInterstitialOrProceed sees null.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(null);
        }
        
        // Removes queued skip timers so none can run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        
        super.onDestroy();
    }
    
    @Override
    public final void onPause() {
        hasPaused = true;
        paused = true;
        super.onPause();
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // Retries a navigation that arrived while paused; navigateToNextScreen still also requires
        // readyToNavigate.
        if (pendingNavigation) {
            navigateToNextScreen();
        }
    }
}
