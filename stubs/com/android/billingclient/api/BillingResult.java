package com.android.billingclient.api;

/** Stand-in for Google Play Billing, which no registry here serves: only what the app calls. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
