/*
 * Stand-in for the Google Mobile Ads SDK load error (the SDK is not served on Maven Central); the
 * stand-in loaders report every load with one.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
