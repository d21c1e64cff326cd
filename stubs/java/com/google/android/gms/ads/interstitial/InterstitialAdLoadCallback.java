/*
 * Stand-in for the Google Mobile Ads SDK interstitial ad load callback (the SDK is not served on Maven
 * Central).
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
