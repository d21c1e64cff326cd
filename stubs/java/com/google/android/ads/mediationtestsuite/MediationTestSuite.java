/*
 * Stand-in for the AdMob mediation test suite (not served on Maven Central): there are no
 * adapters to test, so launching it does nothing.
 */
package com.google.android.ads.mediationtestsuite;

import android.content.Context;

public class MediationTestSuite {
    private MediationTestSuite() {
    }

    public static void launch(Context context) {
    }
}
