/*
 * Stand-in for the User Messaging Platform entry point (the SDK is not served on Maven Central):
 * the consent information always reports privacy options as REQUIRED (as for a user where consent
 * applies); there is no form to show, and the dismissed listener gets an error on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return () -> ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(new FormError()));
    }
}
