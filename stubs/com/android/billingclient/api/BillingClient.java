// Stand-in for Google Play Billing (com.android.billingclient.api): the billing service cannot be
// had here, so the client that newBuilder() builds answers UNPAID: it connects, offers the asked
// products, lists no purchases, and every purchase flow ends without a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingClient {

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String SUBS = "subs";
    }

    public static class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params,
                                             AcknowledgePurchaseResponseListener listener);

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new UnpaidBillingClient(listener);
        }
    }

    /** The client this stand-in builds: no payment can be made, so nothing is ever bought. */
    static class UnpaidBillingClient extends BillingClient {
        private static final String NO_PAYMENT = "Payments are not available on this device";
        private final PurchasesUpdatedListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean connected;

        UnpaidBillingClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            connected = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return new BillingResult(BillingResponseCode.OK, "");
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""),
                    new ArrayList<Purchase>());
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    json.put("title", sku);
                    details.add(new SkuDetails(json.toString()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, NO_PAYMENT);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result, null);
                }
            });
            return result;
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                        AcknowledgePurchaseResponseListener ackListener) {
            ackListener.onAcknowledgePurchaseResponse(
                    new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase"));
        }
    }
}
