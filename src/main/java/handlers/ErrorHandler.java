package handlers;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ixsavo.pairing.PairingListener;

import java.util.Collections;

import app.frames.PairingEventNotifier;
import app.frames.RemoteController;
import app.frames.TvConnector;
import billing.BillingManager;
import billing.PurchaseListener;

/**
 * One handler for several owners, chosen by kind: 8 pairing callbacks of a TvConnector, 9 a
 * failed settings screen start of MainActivity, 10 billing connection of a BillingManager, 14 the
 * Application that TvStatusUpdater reads.
 */
public final class ErrorHandler implements PairingListener, BillingClientStateListener {
    /**
     * The one-time purchase that removes ads; must match the product in the Play Console.
     */
    public static final String PREMIUM_PRODUCT_ID = "premium_upgrade";

    public final Object payload;
    public final int kind;

    public ErrorHandler(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * Kinds 9 and 14 have nothing to report.
     */
    public void handle() {
    }

    private void post(Runnable task) {
        RemoteController.postToMainThread(((TvConnector) payload).controller, task);
    }

    @Override
    public void onSessionCreated() {
        post(new PairingEventNotifier(0, this));
    }

    @Override
    public void onSecretRequested() {
        post(new PairingEventNotifier(1, this));
    }

    @Override
    public void onError(String message) {
        post(new PairingEventNotifier(this, message));
    }

    @Override
    public void onParingError() {
        post(new PairingEventNotifier(3, this));
    }

    @Override
    public void onPaired() {
        post(new PairingEventNotifier(4, this));
    }

    @Override
    public void onConnectionError() {
        post(new PairingEventNotifier(5, this));
    }

    @Override
    public void onLog(String message) {
    }

    @Override
    public void onPerformOutputDeviceRole(byte[] certificate) {
    }

    @Override
    public void onPerformInputDeviceRole() {
    }

    @Override
    public void onSessionEnded() {
    }

    /**
     * Only marks the client ready and asks for the product; premium is set by PurchaseListener.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        BillingManager manager = (BillingManager) payload;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            manager.initialized = true;
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PREMIUM_PRODUCT_ID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()))
                    .build();
            manager.billingClient.queryProductDetailsAsync(params, new PurchaseListener(manager));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        ((BillingManager) payload).initialized = false;
    }
}
