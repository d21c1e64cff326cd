/*
 * Tracks the current activity through lifecycle callbacks and runs JankStats frame tracking on its
 * window. Created, started and resumed activities replace a weak reference. A resume starts
 * tracking once the window has a decor view. Pause, stop or destroy of that same activity disables
 * tracking and clears the reference.
 */
package app.jank;

import app.frames.SwitchDelegate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.metrics.performance.JankStats;

import com.ixsavo.MyApplication;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class JankActivityTracker implements Application.ActivityLifecycleCallbacks {

    public final MyApplication application;
    /**
     * Volatile flag set after createAndTrack succeeds and cleared when the referenced activity
     * pauses, stops or is destroyed; it stops a second JankStats being created while one runs.
     */
    public volatile boolean tracking = false;
    /**
     * Kept after tracking stops so it can be disabled; replaced by the next resume that starts
     * tracking.
     */
    public JankStats jankStats;
    /**
     * Weak so this tracker does not keep a finished activity in memory.
     */
    public WeakReference<Activity> activityRef;

    public JankActivityTracker(final MyApplication application) {
        this.application = application;
    }

    @Override
    public final void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onActivityStarted(@NonNull final Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onActivityResumed(@NonNull final Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        final Activity act = this.activityRef.get();

        if (act != null && !tracking) {
            final Window window = act.getWindow();
            // peekDecorView gives null without creating the decor; tracking then stays false and
            // the next resume tries again.
            if (window != null && window.peekDecorView() != null) {
                tracking = true;
                jankStats = JankStats.createAndTrack(window, new SwitchDelegate(act, 1));
            }
        }
    }

    @Override
    public final void onActivityPaused(@NonNull final Activity activity) {
        final Reference<Activity> ref = this.activityRef;
        final Activity act = ref != null ? ref.get() : null;

        // Identity check: if another activity was recorded since, or the reference was cleared,
        // nothing changes.
        if (act == activity) {
            tracking = false;
            if (jankStats != null) {
                // Only disabled, not dropped.
                jankStats.setTrackingEnabled(false);
            }
            this.activityRef = null;
        }
    }

    @Override
    public final void onActivityStopped(@NonNull final Activity activity) {
        final Reference<Activity> ref = this.activityRef;
        final Activity act = ref != null ? ref.get() : null;

        // Usually a no-op, since the preceding pause already cleared the reference.
        if (act == activity) {
            tracking = false;
            if (jankStats != null) {
                jankStats.setTrackingEnabled(false);
            }
            this.activityRef = null;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {}

    @Override
    public final void onActivityDestroyed(@NonNull final Activity activity) {
        final Reference<Activity> ref = this.activityRef;
        final Activity act = ref != null ? ref.get() : null;

        if (act == activity) {
            tracking = false;
            if (jankStats != null) {
                jankStats.setTrackingEnabled(false);
            }
            this.activityRef = null;
        }
    }
}
