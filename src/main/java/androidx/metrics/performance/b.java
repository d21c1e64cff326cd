/*
 * Runnable that holds a flag and either a jank-stats object (kind 0) or a view (kind 1).
 */
package androidx.metrics.performance;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

// Runs one of two deferred actions, selected by the kind set in the constructor.
public final class b implements Runnable {
    public final int a;
    public final Object c;
    public final boolean b;

    public b(boolean enabled, JankStatsApi24Impl jankStatsApi24Impl) {
        this.a = 0;
        this.b = enabled;
        this.c = jankStatsApi24Impl;
    }

    public b(View view, boolean enabled) {
        this.a = 1;
        this.c = view;
        this.b = enabled;
    }

    @Override
    public final void run() {
        // The switch has only a default branch, so run casts c to View and asks it to take focus
        // and show the keyboard whatever a holds.
        switch (this.a) {
            default:
                ViewUtils.requestFocusAndShowKeyboard((View) this.c);
                return;
        }
    }
}
