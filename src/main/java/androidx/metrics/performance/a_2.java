/*
 * Holds the arguments for one of two cases. The view constructor sets kind a to 0 and keeps a view
 * with a jank-stats object. The processor constructor sets a to 1 and keeps a work processor with
 * a generational id. Both keep the flag b.
 */
package androidx.metrics.performance;

import android.view.View;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

// Runs one of two deferred actions, selected by the kind set in the constructor.
public final class a_2 {
    /**
     * Kind tag that tells which types c and d hold, and so how each must be cast.
     */
    public final int a;
    public final Object c;
    public final Object d;
    public final boolean b;

    public a_2(boolean enabled, View view, JankStatsApi16Impl jankStatsApi16Impl) {
        this.a = 0;
        this.b = enabled;
        this.c = view;
        this.d = jankStatsApi16Impl;
    }

    public a_2(Processor processor, WorkGenerationalId workGenerationalId, boolean enabled) {
        this.a = 1;
        this.c = processor;
        this.d = workGenerationalId;
        this.b = enabled;
    }
}
