/*
 * Stand-in for the Google Mobile Ads SDK start listener (the SDK is not served on Maven Central).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
