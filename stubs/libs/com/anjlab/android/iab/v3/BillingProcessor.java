// Stand-in for anjlab in-app billing v3 (it needs the Play Store, not on any machine here): billing
// answers unpaid: a purchase ends in onBillingError, nothing is ever owned or consumed.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingProcessor {
    // anjlab's Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
    private static final int BILLING_UNAVAILABLE = 3;
    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(handler::onBillingInitialized);
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_UNAVAILABLE, null);
        return false;
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public List<String> listOwnedProducts() {
        return Collections.emptyList();
    }

    public List<String> listOwnedSubscriptions() {
        return Collections.emptyList();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
