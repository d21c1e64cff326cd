/*
 * Stand-in for the Audience Network SDK ad choices view (the SDK is not served on Maven Central):
 * an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
