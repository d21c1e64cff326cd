/*
 * Stand-in for the Google Mobile Ads SDK reward (the SDK is not served on Maven Central).
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
