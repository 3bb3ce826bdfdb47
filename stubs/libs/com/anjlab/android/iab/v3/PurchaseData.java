// Stand-in for anjlab in-app billing v3 (it needs the Play Store, not on any machine here): the
// purchase fields the app reads.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {
    public String orderId;
    public String productId;
    public String purchaseToken;
    public Date purchaseTime;
}
