// Stand-in for the in-app billing purchase type that CSPayHelper reads (the billing service is not
// rebuilt here; the stand-in IabHelper never reports a purchase).
package com.calvotro.clover_cloud.helpers.googleBillingUtils;

public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: sku " + sku;
    }
}
