/*
 * Stand-in for the Google Mobile Ads SDK native ad options (the SDK is not served on Maven
 * Central): no options are held.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
