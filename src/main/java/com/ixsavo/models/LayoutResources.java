package com.ixsavo.models;

import com.ixsavo.R;

public final class LayoutResources {
    private LayoutResources() {
    }

    /** The remote's layout resource for a stable layout id; 0 for an unknown id. */
    public static int forStableId(int stableLayoutId) {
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
}
