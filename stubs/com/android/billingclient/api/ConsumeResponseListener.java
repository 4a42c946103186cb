package com.android.billingclient.api;

/** Stand-in for Google Play Billing, which no registry here serves: only what the app calls. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
