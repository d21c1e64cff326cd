/*
 * Lets the user pick a remote skin from a ViewPager2 carousel, shows a native banner ad for
 * non-premium users and offers an in-app purchase. onCreate builds six RemoteLayout entries, hands
 * that same list to the adapter, then pads it with copies at both ends and starts on index 2, so
 * the pager can seem to wrap around. selectedLayout starts as the first layout; the page-change
 * callback and item touch listener receive this activity. onButtonClick saves the choice to shared
 * preferences and opens MainActivity; onResume rebuilds the ad slot on each resume.
 */
package com.ixsavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.frames.DepthPageTransformer;
import app.frames.LayoutAdapter;
import app.frames.LayoutItemTouchListener;
import app.frames.NoOpClickListener;
import app.frames.PagerPageChangeCallback;

import billing.BillingManager;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.ixsavo.models.RemoteLayout;

import iart.com.mymediation.MyMNative;
import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.util.ArrayList;
import java.util.List;

public class SelectLayoutActivity extends AppCompatActivity {
    /**
     * Shared by reference with the adapter, so the padding added after setAdapter is what the
     * pager shows.
     */
    public final ArrayList<RemoteLayout> layouts = new ArrayList<>();
    public NativeAdBuilder adBuilder;
    public ViewGroup adContainer;
    public RemoteLayout selectedLayout;
    /**
     * Used when the user skips without any saved layout.
     */
    public RemoteLayout defaultLayout;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication application = ((MyApplication) getApplication());
        if (!MyApplication.isInitialized) {
            MyApplication.initializeApp(application);
        }

        setContentView(R.layout.activity_select_layout);
        EdgeToEdge.enable(this);

        // Arguments in order: title, numeric id, vibrant, background, image and soft color
        // resources.
        defaultLayout = new RemoteLayout(MyApplication.instance.getString(R.string.app_name2), 1, R.color.colorVibrant1, R.color.colorBg1, R.drawable.tv1, R.color.colorSoft1);
        layouts.add(defaultLayout);
        layouts.add(new RemoteLayout(getString(R.string.tv_remote_1), 2, R.color.colorVibrant2, R.color.colorBg2, R.drawable.tv2, R.color.colorSoft2));
        layouts.add(new RemoteLayout(getString(R.string.tv_remote_2), 3, R.color.colorVibrant3, R.color.colorBg3, R.drawable.tv3, R.color.colorSoft3));
        layouts.add(new RemoteLayout(getString(R.string.tv_remote_3), 4, R.color.colorVibrant3, R.color.colorBg4, R.drawable.tv4, R.color.colorSoft4));
        layouts.add(new RemoteLayout(getString(R.string.tv_remote_4), 5, R.color.colorVibrant5, R.color.colorSoft3, R.drawable.tv5, R.color.colorSoft5));
        layouts.add(new RemoteLayout(getString(R.string.tv_remote_5), 6, R.color.colorVibrant3, R.color.colorBg6, R.drawable.tv6, R.color.colorSoft6));
        // Taken before padding, so it is the first real layout, the default one.
        selectedLayout = layouts.get(0);
        ViewPager2 viewPager2 = findViewById(R.id.view_pager2);
        LayoutAdapter adapter = new LayoutAdapter();
        adapter.layouts = layouts;
        viewPager2.setAdapter(adapter);
        
        viewPager2.setClipToPadding(false);
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setPageTransformer(new DepthPageTransformer());

        // Padding trace with L1..L6: inserting get(5) at 0 gives [L6,L1..L6]; inserting
        // get(size-2) = L5 gives [L5,L6,L1..L6]; appending get(2) = L1 and then get(3) = L2 gives
        // [L5,L6,L1,L2,L3,L4,L5,L6,L1,L2], ten pages.
        layouts.add(0, layouts.get(layouts.size() - 1));
        layouts.add(0, layouts.get(layouts.size() - 2));
        layouts.add((layouts.get(2)));
        layouts.add(layouts.get(3));

        viewPager2.registerOnPageChangeCallback(new PagerPageChangeCallback(this, viewPager2));
        viewPager2.setOnClickListener(new NoOpClickListener());
        // Replaces the earlier limit of 1, so three pages on each side stay bound.
        viewPager2.setOffscreenPageLimit(3);
        // Index 2 is L1 in the padded list, so the carousel opens on the real first layout with a
        // neighbour on each side and no animation.
        viewPager2.setCurrentItem(2, false);

        // ViewPager2's first child is its internal RecyclerView; the cast relies on that.
        RecyclerView vpRecyclerView = (RecyclerView) viewPager2.getChildAt(0);
        vpRecyclerView.addOnItemTouchListener(new LayoutItemTouchListener(this));
    }

    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.skipLayoutButton) {
            // Skipping keeps an earlier saved choice and writes the default only when nothing is
            // saved yet.
            if(MyApplication.sharedHelper.getSelectedLayout() == null) {
                MyApplication.sharedHelper.saveSelectedLayout(defaultLayout);
            }
            openMainActivity();
        } else if (id == R.id.tvRemote) {
            MyApplication.sharedHelper.saveSelectedLayout(selectedLayout);
            openMainActivity();
        }else if (id == R.id.buyProRemote) {
            try {
                BillingManager manager = MyApplication.billingManager;
                // The billing flow starts only once the manager is initialized and has product
                // details; otherwise the tap does nothing, and any exception ends it quietly.
                if (manager.initialized && manager.productDetails != null) {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            List.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(manager.productDetails)
                                            .build()
                            );

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                    BillingResult responseCode = manager.billingClient.launchBillingFlow(this, billingFlowParams);
                    responseCode.getResponseCode();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The ad builder is destroyed and cleared before the container is emptied.
        if (adBuilder != null) {
            adBuilder.destroy();
            adBuilder = null;
        }

        adContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Looked up again on each resume; a layout without the container leaves the ad and
        // purchase controls untouched.
        adContainer = findViewById(R.id.adContainer);

        View buyProRemote = findViewById(R.id.buyProRemote);
        if (adContainer == null) {
            return;
        }

        // Premium users get the ad slot, buy button and center text hidden; INVISIBLE keeps their
        // space in the layout.
        if (MyApplication.sharedHelper.isPremium()) {
            adContainer.setVisibility(View.INVISIBLE);
            if (buyProRemote != null) buyProRemote.setVisibility(View.INVISIBLE);
            findViewById(R.id.center_text).setVisibility(View.INVISIBLE);
        } else {
            if (buyProRemote != null) buyProRemote.setVisibility(View.VISIBLE);
            findViewById(R.id.center_text).setVisibility(View.VISIBLE);

            adContainer.setVisibility(View.VISIBLE);
            // The previous builder is destroyed before a fresh ad is fetched, so each resume holds
            // one live builder.
            if (adBuilder != null) {
                adBuilder.destroy();
            }
            adBuilder = MyMNative.getInstance(getApplication(), "select_layout_banner_ad", 2).getAd();
            View view = adBuilder.getAdView();

            // A View can have only one parent, and addView throws if it still has one, so the ad
            // view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
    }



}
