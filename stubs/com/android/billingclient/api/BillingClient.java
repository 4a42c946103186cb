package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing, which no registry here serves: only what the app calls. Its
 * store answers every billing flow unpaid (USER_CANCELED, no purchase) unless test code sets
 * {@link #paid}; a paid flow hands out a purchase that can be consumed or acknowledged once.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static boolean paid = false;
    /** The product of the last billing flow launched, for a run to see what was bought. */
    public static SkuDetails lastLaunched;
    private static final Set<String> ownedTokens = new HashSet<String>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Always answers FEATURE_NOT_SUPPORTED, whatever feature is asked, where Play Billing answers
     * from the device's store.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * Reports setup finished at once on the calling thread, where Play Billing connects to the
     * store service asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, params.type));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Shows no purchase screen, unlike Play Billing: the listener hears, before this returns,
     * either a cancel or one purchase for the SKU.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastLaunched = params.skuDetails;
        if (!paid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject().put("productId", params.skuDetails.sku)
                    .put("purchaseToken", token).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", false);
            ownedTokens.add(token);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(new Purchase(json.toString())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean owned = ownedTokens.remove(params.purchaseToken);
        consumeListener.onConsumeResponse(result(owned), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(result(ownedTokens.contains(params.purchaseToken)));
    }

    private static BillingResult result(boolean owned) {
        return new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }
}
