// Stand-in for the in-app billing inventory that CSPayHelper queries (the billing service is not
// rebuilt here; the stand-in IabHelper reports none): the purchases and product details by SKU.
package com.calvotro.clover_cloud.helpers.googleBillingUtils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
