/*
 * Returns the system display density; for example, a 320 dpi screen gives 2.0.
 */
package utils;

import android.content.res.Resources;

public final class ScaleUtils {
    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
