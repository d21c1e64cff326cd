/*
 * Stand-in for the Audience Network SDK native ad listener (the SDK is not served on Maven
 * Central).
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
