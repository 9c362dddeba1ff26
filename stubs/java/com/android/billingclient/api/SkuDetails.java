// Stand-in for Google Play Billing 2.x (SkuDetails): a product as the stand-in store knows it: its
// id as the title, and no price (the store has none here).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
