// Stand-in for com.android.billingclient.api.ProductDetails (Play Billing Library 7): the
// details the stand-in store gives for a queried product id.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
