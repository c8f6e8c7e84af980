// Stand-in for Google Play Billing: an owned purchase (only made by BillingClient's test hooks).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Holds one product only, so getProducts() returns a one-element list, holding null if no id was
 * given; nothing is parsed from store data.
 */
public final class Purchase {
    private final String productId;
    private final String productType;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken, int purchaseState,
             boolean acknowledged) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    String getProductType() {
        return productType;
    }

    @Override
    public String toString() {
        return "Purchase{products=[" + productId + "], purchaseToken=" + purchaseToken
                + ", purchaseState=" + purchaseState + ", acknowledged=" + acknowledged + "}";
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
