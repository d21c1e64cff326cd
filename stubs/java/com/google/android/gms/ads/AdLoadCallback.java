/*
 * Stand-in for the Google Mobile Ads SDK full-screen load callback (the SDK is not served on
 * Maven Central): both callbacks do nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
