/*
 * Stand-in for the Audience Network SDK ad (the SDK is not served on Maven Central).
 */
package com.facebook.ads;

public interface Ad {
}
