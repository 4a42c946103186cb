package com.android.billingclient.api;

/** Stand-in for Google Play Billing, which no registry here serves: only what the app calls. */
public class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
