/*
 * Stand-in for the User Messaging Platform form error (the SDK is not served on Maven Central).
 */
package com.google.android.ump;

public class FormError {
}
