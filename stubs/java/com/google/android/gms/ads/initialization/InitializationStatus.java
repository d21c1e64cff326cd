/*
 * Stand-in for the Google Mobile Ads SDK start status (the SDK is not served on Maven Central); the
 * stand-in MobileAds reports an empty adapter map.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
