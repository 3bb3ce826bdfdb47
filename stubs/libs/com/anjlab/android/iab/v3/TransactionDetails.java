// Stand-in for anjlab in-app billing v3 (it needs the Play Store, not on any machine here): what
// the app reads of a purchase. The stand-in never makes one; only test code builds one.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
