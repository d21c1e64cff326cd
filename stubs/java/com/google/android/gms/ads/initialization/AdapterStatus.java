/*
 * Stand-in for the Google Mobile Ads SDK adapter status (the SDK is not served on Maven Central).
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
