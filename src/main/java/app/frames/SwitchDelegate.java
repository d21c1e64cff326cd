package app.frames;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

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
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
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

/**
 * One listener object reused for many unrelated callbacks; kind selects the branch inside methods
 * that serve several targets, and target must match the type each branch casts to.
 */
public final class SwitchDelegate implements NavigationBarView.OnItemSelectedListener, JankStats.OnFrameListener, Interpolator, InputConnectionCompat.OnCommitContentListener, FragmentResultListener, CancellationSignal.OnCancelListener, SynchronizationGuard.CriticalSection, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler, Continuation, Transformer {
    public final int kind;
    public final Object target;

    public SwitchDelegate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) obj);
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Kinds 7 to 9 select a store or uploader operation; every other kind runs the
        // work-initializer path.
        switch (this.kind) {
            case 7:
                return ((EventStore) this.target).cleanUp();
            case 8:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 9:
                return Uploader.c((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Here target is a string handed to the transition easing function along with the progress
        // fraction.
        return Transition.d((String) this.target, f);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        switch (this.kind) {
            // Kind 14 targets the native-component proxy; any other kind is treated as a
            // remote-config listener.
            case 14:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, provider);
                return;
        }
    }

    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) this.target);
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        FragmentKt.a((TwoArgFunction) this.target, str, bundle);
    }

    @Override // androidx.metrics.performance.JankStats.OnFrameListener
    public final void onFrame(FrameData frameData) {
        // Converts nanoseconds to whole milliseconds by truncation; 750000000 ns gives 750 ms.
        long frameDurationUiNanos = frameData.getFrameDurationUiNanos() / 1000000;
        // Only frames longer than half a second are logged, to keep the crash log small.
        if (frameDurationUiNanos > 500) {
            FirebaseCrashlytics.getInstance().log("Jank detected: frame took " + frameDurationUiNanos + "ms");
            Activity activity = (Activity) this.target;
            if (activity != null) {
                activity.isDestroyed();
            }
        }
    }

    @Override // com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        Object obj = this.target;
        // Kind 0 swaps fragments manually on MainActivity; any other kind delegates to a
        // navigation controller.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                Fragment fragment = mainActivity.getFragment(menuItem.getItemId());
                // Re-selecting the shown tab, or an id with no fragment, adds no transaction, so
                // the back stack does not grow; the item is still reported as selected.
                if (fragment != null && fragment != mainActivity.currentFragment) {
                    // The item id doubles as the fragment tag, so a tab's fragment can be found
                    // again by that id.
                    mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment, String.valueOf(menuItem.getItemId())).addToBackStack(null).commit();
                    mainActivity.currentFragment = fragment;
                }
                return true;
            default:
                return NavigationUI.e((NavController) obj, menuItem);
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas p0) {
        switch (this.kind) {
            case 12:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, p0);
                return;
            default:
                NavigationView.a((NavigationView) this.target, p0);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
        // Kinds 16 to 18 pick a specific continuation; everything else wraps a success
        // continuation.
        switch (this.kind) {
            case 16:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            case 17:
                return Utils.a((CountDownLatch) this.target, task);
            case 18:
                return CrashlyticsWorker.d((Runnable) this.target, task);
            default:
                return CrashlyticsWorker.e((SuccessContinuation) this.target, task);
        }
    }
}
