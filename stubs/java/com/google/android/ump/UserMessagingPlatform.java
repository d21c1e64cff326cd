/*
 * Stand-in for the User Messaging Platform entry point (the SDK is not served on Maven Central):
 * there is no form to show; the dismissed listener gets an error on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(new FormError()));
    }
}
