package app.frames;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import billing.BillingManager;

import com.android.billingclient.api.BillingFlowParams;
import com.ixsavo.MyApplication;
import com.ixsavo.OnBoardingActivity;

import java.util.List;

/**
 * Kind 0 moves the onboarding screen on, kind 1 closes the activity, and kind 4 starts the
 * purchase flow from a fragment.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((OnBoardingActivity) this.target).navigateToNextScreen();
                return;
            case 1:
                ((Activity) this.target).finish();
                return;
            default:
                // Same purchase path as the other buy buttons: nothing happens until billing is
                // initialised and product details are loaded, and failures are dropped.
                try {
                    BillingManager billingManager = MyApplication.billingManager;
                    if (billingManager.initialized && billingManager.productDetails != null) {
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(billingManager.productDetails).build());
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        billingManager.billingClient.launchBillingFlow(((Fragment) this.target).requireActivity(), billingFlowParams).getResponseCode();
                    }
                } catch (Exception e) {
                }
                return;
        }
    }
}
