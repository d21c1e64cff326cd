/*
 * Looks for Android TV remote services on the local network through NsdManager, showing a progress
 * bar and then a list of TvDevice entries. onCreate needs initialized app state and a saved
 * RemoteLayout, otherwise it sends the user to SelectLayoutActivity, and it colors the screen from
 * that layout. Each onResume starts a clean search: a new device list shared with the adapter, a
 * new handler and a timeout task posted for 5 s, and a new discovery listener installed in the
 * app-wide DiscoveryState. onPause and onDestroy cancel the timeout and stop discovery; onPause
 * also rebuilds every placed RemoteWidget from current preferences.
 */
package com.ixsavo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.nsd.NsdManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.BackPressHandler;
import app.frames.DeferredTask;
import app.frames.DiscoveryState;
import app.screens.SpanOneLookup;
import app.frames.CallbackDispatcher;
import app.frames.TvDeviceAdapter;
import app.frames.WeakDeviceListener;

import billing.BillingManager;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ixsavo.helpers.AppPreferences;
import com.ixsavo.helpers.TvDiscoveryListener;
import com.ixsavo.models.RemoteLayout;
import com.ixsavo.models.TvDevice;

import iart.com.mymediation.MyMNative;
import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectTVActivity extends AppCompatActivity {
    public Handler handler;
    /**
     * Replaced on every resume; the adapter holds this same instance, so what is added here is
     * what the list shows.
     */
    public ArrayList<TvDevice> devices;
    /**
     * Posted 5000 ms after each resume and removed in onPause and onDestroy, so it runs only if
     * the screen stays in the foreground that long.
     */
    public DeferredTask searchTimeoutTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication application = ((MyApplication) getApplication());
        if (!MyApplication.isInitialized) {
            MyApplication.initializeApp(application);
        }


        AppPreferences instance = MyApplication.sharedHelper;

        // Redirects happen before setContentView, so no views are inflated when app state or a
        // saved layout is missing.
        if (instance == null) {
            Intent intent = new Intent(this, SelectLayoutActivity.class);
            startActivity(intent);
            this.finish();
            finish();
            return;
        }

        RemoteLayout selectedLayout  = instance.getSelectedLayout();
        if (selectedLayout == null) {
            Intent intent = new Intent(this, SelectLayoutActivity.class);
            startActivity(intent);
            this.finish();
            finish();
            return;
        }

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_select_tv);

        View parentView = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(parentView, new CallbackDispatcher(2));




        View tvBackground = findViewById(R.id.tvBackground);
        // Every color below comes from the saved layout, so this screen matches the chosen remote
        // skin.
        tvBackground.setBackgroundColor(getColor(selectedLayout.getBg_color()));

        TextView title = findViewById(R.id.title);
        title.setTextColor(getColor(selectedLayout.getVibrant_color()));

        TextView titleText = findViewById(R.id.title_text);
        titleText.setTextColor(getColor(selectedLayout.getVibrant_color()));

        ImageView back = findViewById(R.id.back);
        back.setImageTintList(ColorStateList.valueOf(getColor(selectedLayout.getVibrant_color())));

        LinearProgressIndicator progressBar = findViewById(R.id.progress);
        progressBar.setIndicatorColor(getColor(selectedLayout.getVibrant_color()));
        progressBar.setTrackColor(getColor(selectedLayout.getSoft_color()));

        BackPressHandler backPressHandler = new BackPressHandler(this, 2);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // started and is dropped on destroy.
        getOnBackPressedDispatcher().addCallback(SelectTVActivity.this, backPressHandler);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls read its extras, not those of the
        // launch that created this instance.
        setIntent(intent);
    }

    public NativeAdBuilder bannerAdBuilder;
    public void onButtonClick(View view) {
        int id = view.getId();

        if (id == R.id.buyProRecyclerView) {
            try {
                BillingManager billingManager = MyApplication.billingManager;
                if (billingManager.initialized && billingManager.productDetails != null) {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            List.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(billingManager.productDetails)
                                            .build()
                            );

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                    BillingResult responseCode = billingManager.billingClient.launchBillingFlow(this, billingFlowParams);
                    responseCode.getResponseCode();
                }
            } catch (Exception e) {
            }
            // The purchase branch returns early; it starts only with an initialized manager and
            // product details, and any exception is ignored.
            return;
        }
        if (view.getId() == R.id.back) {
            // Routing through the dispatcher makes the on-screen back icon act like the system
            // Back key.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Both may still be null if the activity pauses before its first onResume.
        if (handler != null && searchTimeoutTask != null) {
            handler.removeCallbacks(searchTimeoutTask);
        }

        DiscoveryState instance = DiscoveryState.getInstance(getApplication());
        // Network discovery stops whenever the screen leaves the foreground.
        instance.stopDiscovery();

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            if (appWidgetManager != null) {
                // Every placed widget is rebuilt so its rows reflect the devices now saved in
                // preferences; any failure is ignored.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, RemoteWidget.class));
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    for (int appWidgetId : appWidgetIds) {
                        RemoteWidget.updateWidget(this, appWidgetManager, appWidgetId);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh list, handler and timeout on each resume mean results from an earlier search do
        // not carry over.
        this.devices = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.searchTimeoutTask = new DeferredTask(this, 3);
        this.handler.postDelayed(this.searchTimeoutTask, 5000);

        RecyclerView recyclerView = this.findViewById(R.id.recyclerView);

        // Landscape shows two columns through a GridLayoutManager with SpanOneLookup; portrait
        // uses a single column.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            layoutManager.setSpanSizeLookup(new SpanOneLookup());
            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }


        TvDeviceAdapter adapter = new TvDeviceAdapter();
        adapter.devices = this.devices;
        adapter.activity = this;
        recyclerView.setAdapter(adapter);

        // The progress bar is shown and the list hidden at the start of each search.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);


        WeakReference reference = new WeakReference<>(this);
        DiscoveryState instance = DiscoveryState.getInstance(getApplication());
        // Stopped before restarting so the previous discovery listener is not left running;
        // NsdManager rejects a listener that is already in use, hence the new TvDiscoveryListener.
        instance.stopDiscovery();
        // The listener reaches this activity only through a weak reference, so the app-wide
        // DiscoveryState does not keep a destroyed activity alive.
        instance.listener = new WeakDeviceListener(reference);
        instance.discoveryListener = new TvDiscoveryListener(instance);
        ((NsdManager) instance.nsdManager).discoverServices("_androidtvremote2._tcp.", NsdManager.PROTOCOL_DNS_SD, instance.discoveryListener);

        ViewGroup adContainer = findViewById(R.id.tvAdContainer);

        View buyProRecyclerView  = findViewById(R.id.buyProRecyclerView);
        // Despite its local name this is the center_text view, hidden together with the ad for
        // premium users.
        View skipButton = findViewById(R.id.center_text);

        if (adContainer == null) {
            return;
        }

        if (MyApplication.sharedHelper.isPremium()) {
            adContainer.setVisibility(View.INVISIBLE);
            if (skipButton != null) skipButton.setVisibility(View.INVISIBLE);
            if (buyProRecyclerView != null) buyProRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            if (buyProRecyclerView != null) buyProRecyclerView.setVisibility(View.VISIBLE);
            if (skipButton != null) skipButton.setVisibility(View.VISIBLE);

            // Same ad rebuild as the layout screen: destroy the old builder, fetch a new ad for
            // this screen's key, detach its view from any parent and place it alone in the
            // container.
            if (bannerAdBuilder != null) {
                bannerAdBuilder.destroy();
            }
            bannerAdBuilder = MyMNative.getInstance(getApplication(), "select_tv_banner_ad", 2).getAd();
            View view = bannerAdBuilder.getAdView();

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
    }

    @Override
    public final void onDestroy() {
        if (handler != null && searchTimeoutTask != null) {
            handler.removeCallbacks(searchTimeoutTask);
        }

        // Discovery is stopped again here in case it is still running at destroy.
        DiscoveryState instance = DiscoveryState.getInstance(getApplication());
        instance.stopDiscovery();

        if (bannerAdBuilder != null) {
            bannerAdBuilder.destroy();
            bannerAdBuilder = null;
        }

        super.onDestroy();
    }
}
