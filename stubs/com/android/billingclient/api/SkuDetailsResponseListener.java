package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing, which no registry here serves: only what the app calls. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
