/*
 * Keeps the List<TvDevice> generic type so Gson can parse the stored device list.
 */
package com.ixsavo.helpers;

import com.google.gson.reflect.TypeToken;
import com.ixsavo.models.TvDevice;

import java.util.List;

class TvDeviceListToken extends TypeToken<List<TvDevice>> {
    public TvDeviceListToken() {}
}
