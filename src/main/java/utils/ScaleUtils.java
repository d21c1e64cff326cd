package utils;

import android.content.res.Resources;

public final class ScaleUtils {
    public static final SharedState shared = new SharedState();

    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
