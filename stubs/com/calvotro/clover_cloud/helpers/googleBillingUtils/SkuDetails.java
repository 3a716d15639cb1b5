// Stand-in for the in-app billing product details that CSPayHelper reads (the billing service is
// not rebuilt here; the stand-in IabHelper reports no inventory).
package com.calvotro.clover_cloud.helpers.googleBillingUtils;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
