/*
 * Stand-in for the User Messaging Platform form error (the SDK is not served on Maven Central).
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
