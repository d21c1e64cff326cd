/*
 * Runs a timed, step-by-step setup screen on top of a welcome view and routes button taps through
 * one click handler. A status runnable is posted once the content view is attached. Tapping the
 * start button swaps the welcome views for the first setup steps and queues three more runnables
 * on the shared handler at fixed delays. The action button then shows one of two closing messages
 * depending on isAccepted, and the final button ends the activity. onStop cancels any step
 * runnables still pending so none fire once the activity is no longer visible.
 */
package com.ixsavo;

import handlers.ErrorHandler;

import app.frames.TvStatusUpdater;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ATVMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the delayed step runnables run on the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * Kept as fields so onStop can pass the same instances to removeCallbacks; a fresh instance
     * would not match the queued one.
     */
    public TvStatusUpdater firstStepRunnable;
    public TvStatusUpdater secondStepRunnable;
    public TvStatusUpdater thirdStepRunnable;
    /**
     * Read only by the action-button branch to choose the closing message; nothing in this class
     * changes it from false.
     */
    public boolean isAccepted = false;
    public ErrorHandler applicationHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_tv_main);
        // View.post defers this runnable until the content view's queue processes it, after
        // onCreate has returned.
        findViewById(android.R.id.content).post(new TvStatusUpdater(this, 0));
    }

    @Override
    public final void onStop() {
        // Without these removals a runnable queued by the start tap could still touch the views
        // after the activity has stopped.
        handler.removeCallbacks(firstStepRunnable);
        handler.removeCallbacks(secondStepRunnable);
        handler.removeCallbacks(thirdStepRunnable);
        super.onStop();
    }

    /**
     * Clears the step 1 to 6 texts, images and the action button before the closing messages are
     * shown in their place.
     */
    public final void hideViews() {
        findViewById(R.id.txtSetupStep1).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgSetupStep1).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtSetupStep2).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgSetupStep2).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnACT).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtSetupStep3).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtSetupStep4).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtSetupStep5).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtSetupStep6).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Start tap: hides the welcome header, privacy button, start button and middle block, then
        // reveals steps 1, 2 and 6.
        if (view.getId() == R.id.b_a_m_main_but_start) {
            findViewById(R.id.b_a_m_main_img_top).setVisibility(View.INVISIBLE);
            findViewById(R.id.b_a_m_main_but_privacy_policy).setVisibility(View.INVISIBLE);
            findViewById(R.id.b_a_m_main_but_start).setVisibility(View.INVISIBLE);
            findViewById(R.id.b_a_m_main_lin_mid).setVisibility(View.INVISIBLE);

            findViewById(R.id.txtSetupStep1).setVisibility(View.VISIBLE);
            findViewById(R.id.imgSetupStep1).setVisibility(View.VISIBLE);
            findViewById(R.id.txtSetupStep2).setVisibility(View.VISIBLE);
            findViewById(R.id.imgSetupStep2).setVisibility(View.VISIBLE);
            // The action button is wired here but is not made visible in this branch.
            findViewById(R.id.btnACT).setOnClickListener(this);
            findViewById(R.id.txtSetupStep6).setVisibility(View.VISIBLE);

            applicationHolder = new ErrorHandler(getApplication(), 14);

            firstStepRunnable = new TvStatusUpdater(this, 1);
            // All three delays count from the tap: step 1 runs at 2 s, step 2 at 6 s and step 3 at
            // 8 s.
            handler.postDelayed(firstStepRunnable, 2000);

            secondStepRunnable = new TvStatusUpdater(this, 2);
            handler.postDelayed(secondStepRunnable, 6000);

            thirdStepRunnable = new TvStatusUpdater(this, 3);
            handler.postDelayed(thirdStepRunnable, 8000);
        } else if (view.getId() == R.id.btnACT) {
            hideViews();
            // The accepted path only swaps the two texts; the other path also fills the app name
            // into the message and shows an extra image.
            if(isAccepted) {
                ((TextView) findViewById(R.id.txtSetupStep7)).setText(getString(R.string.b_a_m_title_step_15));
                ((TextView) findViewById(R.id.txtSetupStep8)).setText(getString(R.string.b_a_m_title_step_13));
            } else {
                ((TextView) findViewById(R.id.txtSetupStep7)).setText(getString(R.string.b_a_m_title_step_16));
                ((TextView) findViewById(R.id.txtSetupStep8)).setText(getString(R.string.b_a_m_title_step_14).replace("%app_title%", getString(R.string.app_name)));

                findViewById(R.id.imgSetupStep5).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.txtSetupStep7).setVisibility(View.VISIBLE);
            findViewById(R.id.txtSetupStep8).setVisibility(View.VISIBLE);

            // The final button is only given a listener here, so a tap on it reaches the btnSAP
            // branch only after the action button was pressed.
            Button btnSAP = findViewById(R.id.btnSAP);
            btnSAP.setVisibility(View.VISIBLE);
            btnSAP.setOnClickListener(this);
        } else if (view.getId() == R.id.btnSAP) {
            finish();
        } else if (view.getId() == R.id.netSettingsBtn) {
            // Opens the system Wi-Fi settings screen on top of this activity without finishing it.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (view.getId() == R.id.b_a_m_main_but_privacy_policy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // WebViewActivity reads the address from the extra_url extra; here it comes from the
            // titlePrivacy string.
            intent.putExtra("extra_url", getString(R.string.titlePrivacy));
            startActivity(intent);
        }
    }
}
