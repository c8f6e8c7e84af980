// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): a local store
// with no network. Products come from a static catalog filled by addProduct(). Every purchase flow
// ends unpaid (USER_CANCELED) unless a test called payNextFlow() first; addOwnedPurchase() is the
// only other way to own something. Callbacks are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    // Store state shared by all clients, like a Play account: catalog by product id, owned
    // purchases by token.
    private static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNextFlow = false;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the real client needs it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() here does not require it, unlike the library, which rejects a
         * build without pending purchases enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    // ---- Test hooks ----

    /** Test hook: puts a product in the store catalog (replacing one with the same id). */
    public static synchronized void addProduct(String productId, String type, String formattedPrice,
                                               String currencyCode) {
        catalog.put(productId, new ProductDetails(productId, type, formattedPrice, currencyCode));
    }

    /** Test hook: the next purchase flow (one only) is paid; later flows are unpaid again. */
    public static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    /** Test hook: makes the product owned (state PURCHASED, new random token) and returns it. */
    public static synchronized Purchase addOwnedPurchase(String productId, boolean acknowledged) {
        ProductDetails details = catalog.get(productId);
        String type = details != null ? details.getProductType() : ProductType.INAPP;
        Purchase purchase = new Purchase(productId, type, UUID.randomUUID().toString(),
                Purchase.PurchaseState.PURCHASED, acknowledged);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    /** Test hook: empties the catalog and the owned purchases and clears payNextFlow. */
    public static synchronized void resetForTest() {
        catalog.clear();
        owned.clear();
        payNextFlow = false;
    }

    // ---- Client API ----

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once with setup always OK, while the real client connects to Google Play
        // asynchronously and can report failures.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = catalog.get(product.getProductId());
                if (details != null && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(
                result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list.isEmpty() || list.get(0).getProductDetails() == null) {
            return result(BillingResponseCode.ERROR, "No product details given.");
        }
        ProductDetails details = list.get(0).getProductDetails();
        final BillingResult outcome;
        final List<Purchase> purchases;
        // No purchase screen is shown: the outcome comes from payNextFlow alone, and the returned
        // result is OK even when the listener then gets USER_CANCELED.
        synchronized (BillingClient.class) {
            boolean paid = payNextFlow;
            payNextFlow = false;
            if (!paid) {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled.");
                purchases = null;
            } else if (isOwned(details.getProductId())) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned.");
                purchases = null;
            } else {
                Purchase purchase = new Purchase(details.getProductId(), details.getProductType(),
                        UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false);
                owned.put(purchase.getPurchaseToken(), purchase);
                outcome = result(BillingResponseCode.OK, "");
                purchases = new ArrayList<>(Collections.singletonList(purchase));
            }
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                if (purchase.getProductType().equals(params.getProductType())) {
                    found.add(purchase);
                }
            }
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                result(BillingResponseCode.OK, ""), found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean removed;
        synchronized (BillingClient.class) {
            removed = token != null && owned.remove(token) != null;
        }
        BillingResult outcome = removed
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> responseListener.onConsumeResponse(outcome, token));
    }

    private static boolean isOwned(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
