// Stand-in for Google Play Billing Library (BillingClient): no Play store here, so it connects at once, lists every
// asked SKU, and answers each purchase unpaid (ERROR) unless a test has set paid. Purchases made while paid are kept
// for this process like a Play account's: owned until consumed, and listed in the purchase history.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /** Test hook: only code in this package (tests under src/test) may switch purchases to paid. */
    static boolean paid;
    /** The latest purchase of each SKU, consumed or not. */
    private static final Map<String, Owned> purchases = new LinkedHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("productId", sku);
            json.put("type", params.type);
            try {
                list.add(new SkuDetails(new JSONObject(json).toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        Owned owned = purchases.get(sku);
        List<Purchase> bought = null;
        final int code;
        if (owned != null && !owned.consumed) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (!paid) {
            code = BillingResponseCode.ERROR;
        } else {
            owned = new Owned(sku, context.getPackageName());
            purchases.put(sku, owned);
            bought = Collections.singletonList(owned.purchase());
            code = BillingResponseCode.OK;
        }
        final List<Purchase> result = bought;
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), result));
        return new BillingResult(code);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        Owned owned = find(params.purchaseToken);
        if (owned != null) {
            owned.acknowledged = true;
        }
        final BillingResult result = new BillingResult(owned == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Owned owned = find(params.purchaseToken);
        if (owned != null) {
            owned.consumed = true;
        }
        final BillingResult result = new BillingResult(owned == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Owned owned : purchases.values()) {
            list.add(new PurchaseHistoryRecord(owned.json(), ""));
        }
        handler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /** The owned (unconsumed) purchases. */
    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Owned owned : purchases.values()) {
            if (!owned.consumed) {
                list.add(owned.purchase());
            }
        }
        return list;
    }

    private static Owned find(String purchaseToken) {
        for (Owned owned : purchases.values()) {
            if (owned.token.equals(purchaseToken) && !owned.consumed) {
                return owned;
            }
        }
        return null;
    }

    private static final class Owned {
        final String sku, packageName;
        final String orderId = "GPA." + UUID.randomUUID();
        final String token = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        boolean acknowledged, consumed;

        Owned(String sku, String packageName) {
            this.sku = sku;
            this.packageName = packageName;
        }

        String json() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", time);
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("acknowledged", acknowledged);
            return new JSONObject(json).toString();
        }

        /** Unsigned: there is no Play key here. */
        Purchase purchase() {
            try {
                return new Purchase(json(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }
}
