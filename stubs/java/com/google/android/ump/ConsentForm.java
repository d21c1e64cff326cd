/*
 * Stand-in for the User Messaging Platform consent form (the SDK is not served on Maven Central).
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
