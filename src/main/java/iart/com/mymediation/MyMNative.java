/*
 * Keeps one shared instance per unit id, each holding a small first-in, first-out cache of
 * NativeAdBuilder requests that are started ahead of time. getInstance looks up the instance in a
 * static map or creates it there, and the constructor fills the cache. getAd takes the oldest
 * entry and queues a replacement at once. destroy empties the cache and removes the instance from
 * the map. Only the first getInstance call for a unit id sets its ad type, cache size and
 * collapsible flag; later calls with other values get the existing instance unchanged.
 */
package iart.com.mymediation;

import android.app.Application;

import iart.com.mymediation.nativeads.NativeAd;
import iart.com.mymediation.nativeads.NativeAdBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MyMNative {
    private String unit_id;
    /**
     * Oldest request first: cacheOneNewAd appends at the end and getAd polls from the front.
     */
    private LinkedList <NativeAdBuilder> native_ads_cache = new LinkedList<NativeAdBuilder>();
    private Application mApplication;
    private int ad_type;
    /**
     * Default cache size, so the shorter overloads start one request in the constructor.
     */
    private static final int PRECACHED_ITEMS = 1;
    private boolean collapsible;

    private static Map<String, MyMNative> instances = new HashMap<String, MyMNative>();

    public static MyMNative getInstance (Application application, String unit_id, int ad_type) {
        return getInstance(application, unit_id, ad_type, PRECACHED_ITEMS);
    }

    public static MyMNative getInstance (Application application, String unit_id, boolean collapsible) {
        return getInstance(application, unit_id, NativeAd.NATIVE_BANNER, PRECACHED_ITEMS, collapsible);
    }

    public static MyMNative getInstance (Application application, String unit_id, int ad_type, int precached_items) {
        return getInstance(application, unit_id, ad_type, precached_items, false);
    }

    /**
     * On a miss, the new instance starts precached_items requests before it is stored. With
     * precached_items of 0 the cache starts empty, and getAd keeps returning null because it
     * refills only after taking an entry.
     */
    public static MyMNative getInstance (Application application, String unit_id, int ad_type, int precached_items, boolean collapsible) {
        if (instances.get(unit_id) == null) {
            MyMNative mmn = new MyMNative(application, unit_id, ad_type, precached_items, collapsible);
            instances.put(unit_id, mmn);
        }
        return instances.get(unit_id);
    }

    private MyMNative(Application application, String unit_id, int ad_type, int precached_items, boolean collapsible) {
        this.mApplication = application;
        this.unit_id = unit_id;
        this.ad_type = ad_type;
        this.collapsible = collapsible;
        for (int i = 0; i < precached_items; i++) {
            cacheOneNewAd();
        }
    }

    private void cacheOneNewAd() {
        // requestOne is called before the builder enters the cache, so every cached entry has
        // already had its request started.
        NativeAdBuilder ad = new NativeAdBuilder(mApplication, unit_id, ad_type, collapsible);
        ad.requestOne();
        native_ads_cache.add(ad);
    }

    public void destroy() {
        // hasNext() follows the shrinking list size, so this drains the cache
        Iterator<NativeAdBuilder> iterator = native_ads_cache.iterator();
        while (iterator.hasNext()) {
            native_ads_cache.pollFirst().destroy();
        }
        native_ads_cache = null;
        // Dropped from the map, so a later getInstance for this unit id builds a new instance.
        instances.remove(unit_id);
    }

    public NativeAdBuilder getAd() {
        // Each entry taken is replaced one for one, so the cache keeps the size set at creation.
        // Example: one cached ad A has timed out. A is polled and B is cached. A is destroyed, B
        // is polled and C is cached. B is returned unless it has also timed out.
        NativeAdBuilder rtn_ad = native_ads_cache.pollFirst();
        if (rtn_ad == null) {
            return null;
        } else {
            cacheOneNewAd();
            while (rtn_ad != null && rtn_ad.isTimedOut()) {
                rtn_ad.destroy();
                rtn_ad = native_ads_cache.pollFirst();
                if (rtn_ad == null) {
                    break;
                }
                cacheOneNewAd();
            }
            return rtn_ad;
        }
    }
}
