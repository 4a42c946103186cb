/*
 * Wraps a Play Billing client for one activity. init connects the client and runs the caller's
 * ProductCallback only after setup answers OK. purchase looks up a product's details and launches
 * a billing flow for each detail returned. Purchase results arrive at onPurchasesUpdated, which
 * hands them to the registered InAppCallback. setBillingClient must be called before init or
 * purchase, because both use the billingClient field directly.
 */
package com.syrorex.inapp.service;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Connects the billing client, starts purchases and hands their updates to the InAppCallback.
 */
public class InAppService implements PurchasesUpdatedListener {
    public interface ProductCallback {
        void callback();
    }

    public interface InAppCallback {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);
    }

    /**
     * The activity that each billing flow launched by purchase is shown over.
     */
    private final Activity activity;
    private BillingClient billingClient;
    private InAppCallback inAppCallback;

    public InAppService(Activity activity) {
        this.activity = activity;
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public void setInAppCallback(InAppCallback inAppCallback) {
        this.inAppCallback = inAppCallback;
    }

    /**
     * Connecting is asynchronous, so productCallback runs later on the setup callback. It is not
     * called at all when setup returns any code other than OK.
     */
    public void init(final ProductCallback productCallback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    productCallback.callback();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Queries the product, a subscription for type "subscribe" and a one-time product otherwise,
     * and launches the billing flow for it.
     */
    public void purchase(String productId, String type) {
        // Any type other than exactly "subscribe", null included, is queried as a one-time
        // product. For example, "Subscribe" would query INAPP.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType("subscribe".equals(type) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // One billing flow is launched for each detail returned, and an empty list
                // launches none.
                for (SkuDetails skuDetails : skuDetailsList) {
                    billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                }
            }
        });
    }

    /**
     * The billing library calls this for purchases started through this client. When no
     * InAppCallback is registered, the update is dropped.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (inAppCallback != null) {
            inAppCallback.onPurchasesUpdated(billingResult, list);
        }
    }
}
