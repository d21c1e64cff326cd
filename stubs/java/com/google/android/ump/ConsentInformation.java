/*
 * Stand-in for the User Messaging Platform consent information (the SDK is not served on Maven
 * Central).
 */
package com.google.android.ump;

public interface ConsentInformation {
    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    enum PrivacyOptionsRequirementStatus {
        REQUIRED
    }
}
