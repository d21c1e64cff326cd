/*
 * Stand-in for the Google Mobile Ads SDK banner view (the SDK is not served on Maven Central); see
 * BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
