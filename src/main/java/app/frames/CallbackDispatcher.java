/*
 * Serves as both a window-insets listener and a purchase-acknowledgement listener, with the mode
 * chosen at construction. For insets, every mode does the same thing. It reads the system-bar
 * insets, applies them as the view's padding, and returns the insets unchanged rather than marking
 * them consumed.
 */
package app.frames;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.List;

public final class CallbackDispatcher implements OnApplyWindowInsetsListener, AcknowledgePurchaseResponseListener {
    /**
     * Selects the insets branch and stays fixed for the object's life.
     */
    public final int mode;

    public CallbackDispatcher(int mode) {
        this.mode = mode;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        billingResult.getResponseCode();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
        // All four branches are identical, so the mode value changes nothing here.
        switch (mode) {
            case 0:
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                // This padding replaces whatever the layout set. For example, a 63 px status bar
                // at the top and a 126 px navigation bar at the bottom give padding (0, 63, 0,
                // 126), which keeps content out from under both bars.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            case 1:
                Insets insets1 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets1.left, insets1.top, insets1.right, insets1.bottom);
                return windowInsetsCompat;
            case 2:
                Insets insets2 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets2.left, insets2.top, insets2.right, insets2.bottom);
                return windowInsetsCompat;
            default:
                Insets insets3 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets3.left, insets3.top, insets3.right, insets3.bottom);
                return windowInsetsCompat;
        }
    }
}
