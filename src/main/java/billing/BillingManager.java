/*
 * Sets up billing for the app. It loads preferences and builds a client whose purchase updates go
 * to a PurchaseListener that shares this manager. It then starts connecting at once, with
 * ErrorHandler receiving the setup result. The listener later fills productDetails and writes the
 * premium flag through preferences.
 */
package billing;

import handlers.ErrorHandler;
import app.callbacks.BillingCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.ixsavo.MyApplication;
import com.ixsavo.helpers.AppPreferences;

public final class BillingManager {

    public final AppPreferences preferences;
    public final BillingCallback callback;
    public final BillingClient billingClient;
    public boolean initialized = false;

    public ProductDetails productDetails;

    public BillingManager(MyApplication application, BillingCallback callback) {
        preferences = new AppPreferences(application);
        this.callback = callback;
        billingClient = BillingClient.newBuilder(application).setListener(new PurchaseListener(this))
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new ErrorHandler(this, 10));
    }
}
