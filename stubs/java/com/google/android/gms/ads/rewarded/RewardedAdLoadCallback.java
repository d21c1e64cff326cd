/*
 * Stand-in for the Google Mobile Ads SDK rewarded ad load callback (the SDK is not served on Maven
 * Central).
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
