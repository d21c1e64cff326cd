/*
 * Bundles four callback interfaces into one class, and each reads the single target object in its
 * own way. As an interpolator it treats the target as an easing name. As a fragment result
 * listener it forwards the result to a TwoArgFunction. As a frame listener it logs frames slower
 * than half a second to Crashlytics. As a navigation bar listener, kind 0 swaps fragments inside
 * MainActivity and other kinds delegate to NavigationUI with a NavController. The interface a
 * caller registers the instance under decides which cast the target has to pass.
 */
package app.frames;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsController;
import androidx.metrics.performance.FrameData;
import androidx.metrics.performance.JankStats;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.ixsavo.MainActivity;
import com.ixsavo.R;

import functions.TwoArgFunction;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public final class SwitchDelegate implements NavigationBarView.OnItemSelectedListener, JankStats.OnFrameListener, Interpolator, FragmentResultListener {
    public final int kind;
    /**
     * Its runtime type must match the callback that is actually invoked: a String, a
     * TwoArgFunction, an Activity, a MainActivity or a NavController. A mismatch throws
     * ClassCastException only when that callback runs.
     */
    public final Object target;

    public SwitchDelegate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Easing.getInterpolator is looked up again on every call with the same string, then maps
        // the progress value f to its eased value.
        return (float) Easing.getInterpolator((String) this.target).get(f);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        ((TwoArgFunction) this.target).invoke(str, bundle);
    }

    @Override // androidx.metrics.performance.JankStats.OnFrameListener
    public final void onFrame(FrameData frameData) {
        // Integer division truncates nanoseconds to whole milliseconds. For example, 500,999,999
        // ns gives 500 ms and is not logged, while 501,000,000 ns gives 501 ms and is.
        long frameDurationMillis = frameData.getFrameDurationUiNanos() / 1000000;
        if (frameDurationMillis > 500) {
            FirebaseCrashlytics.getInstance().log("Jank detected: frame took " + frameDurationMillis + "ms");
            Activity activity = (Activity) this.target;
            if (activity != null) {
                activity.isDestroyed();
            }
        }
    }

    @Override // com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                Fragment fragment = mainActivity.getFragment(menuItem.getItemId());
                // Selecting the tab that is already showing, or an id with no fragment, changes
                // nothing, but the method still returns true so the bar marks the item as
                // selected.
                if (fragment != null && fragment != mainActivity.currentFragment) {
                    // Tagging with the item id lets the fragment be found by tag later, and
                    // addToBackStack(null) records the replace so that popping the back stack
                    // reverses it. The commit runs asynchronously, while currentFragment is
                    // updated at once.
                    mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, String.valueOf(menuItem.getItemId())).addToBackStack(null).commit();
                    mainActivity.currentFragment = fragment;
                }
                return true;
            default:
                // Returns the NavigationUI result, which is false when the item matches no
                // destination; in that case the bar does not mark the item as selected.
                return NavigationUI.onNavDestinationSelected(menuItem, (NavController) obj);
        }
    }
}
