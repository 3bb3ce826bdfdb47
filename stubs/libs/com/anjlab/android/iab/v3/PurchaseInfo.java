// Stand-in for anjlab in-app billing v3 (it needs the Play Store, not on any machine here): the
// purchase of a TransactionDetails.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final PurchaseData purchaseData;

    public PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
