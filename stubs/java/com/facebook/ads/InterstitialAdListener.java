/*
 * Stand-in for the Audience Network SDK interstitial listener (the SDK is not served on Maven
 * Central).
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
