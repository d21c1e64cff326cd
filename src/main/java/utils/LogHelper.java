/*
 * Logs under one fixed tag; error also logs at warning level, with the throwable attached.
 */
package utils;

import android.util.Log;

public final class LogHelper {
    public static void warning(String message) {
        Log.w("LOTTIE", message);
    }

    public static void error(String message, Throwable error) {
        Log.w("LOTTIE", message, error);
    }
}
