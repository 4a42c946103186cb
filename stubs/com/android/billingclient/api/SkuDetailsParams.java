package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing, which no registry here serves: only what the app calls. */
public class SkuDetailsParams {
    List<String> skusList;
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
