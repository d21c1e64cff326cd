/*
 * Receives billing client results for a BillingManager. A product-details response stores the
 * first product returned. A purchase update acknowledges each completed purchase not yet
 * acknowledged and marks the user premium in the manager's preferences.
 */
package billing;

import app.frames.CallbackDispatcher;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchaseListener implements PurchasesUpdatedListener, ProductDetailsResponseListener {
    public final BillingManager manager;

    public PurchaseListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List details) {
        // Only an OK response with at least one item replaces productDetails. Other results keep
        // the previous value, and any items past the first are ignored.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
            this.manager.productDetails = (ProductDetails) details.get(0);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        // A non-OK code, such as a user cancel, or a null list leaves preferences unchanged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Object obj : purchases) {
                Purchase purchase = (Purchase) obj;
                // Pending purchases are skipped, so only purchases in the PURCHASED state grant
                // premium.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        String purchaseToken = purchase.getPurchaseToken();
                        AcknowledgePurchaseParams build = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                        this.manager.billingClient.acknowledgePurchase(build,
                                new CallbackDispatcher(13));
                    }
                    // The flag is set for every purchased item, whether it was acknowledged
                    // earlier or not, without waiting for the acknowledge result. The apply call
                    // writes it asynchronously.
                    this.manager.preferences.preferences.edit().putBoolean("premium_status",
                            true).apply();
                }
            }
        }
    }
}
