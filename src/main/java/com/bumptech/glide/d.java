package com.bumptech.glide;

import com.ixsavo.R;
import com.ixsavo.models.LayoutType;

import typeinfo.ClassRef;

public final class d {
    /** The remote's layout resource for a stable layout id; 0 for an unknown id. */
    public static int y(int stableLayoutId) {
        switch (stableLayoutId) {
            case LayoutType.DEFAULT_PORCELAIN:
            case LayoutType.HAZEL_GOOGLE_TV:
            case LayoutType.MATERIAL3_STATIC:
            case LayoutType.MATERIAL3_DYNAMIC:
            case LayoutType.MATERIAL3_STATIC_DARK:
            case LayoutType.MATERIAL3_STATIC_BLUE:
                return R.layout.layout_remote;
            default:
                return 0;
        }
    }

    /** Records a failure from closing as suppressed by the failure already in flight. */
    public static void i(Throwable cause, Throwable closeException) {
        if (cause != closeException) {
            cause.addSuppressed(closeException);
        }
    }

    public static Class<?> w(ClassRef classRef) {
        return classRef.type;
    }
}
