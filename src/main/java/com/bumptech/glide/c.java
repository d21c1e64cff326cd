package com.bumptech.glide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before talking to the TV; its instances also serve as descriptor kinds.
 */
public class c {
    /** True when the active network exists and is connected. */
    public static boolean v(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Wraps a failure so it can be stored as a result value. */
    public static Object l(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
