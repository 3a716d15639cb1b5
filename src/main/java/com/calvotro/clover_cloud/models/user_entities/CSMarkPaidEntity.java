package com.calvotro.clover_cloud.models.user_entities;

import java.util.Map;

/**
 * Answer of the mark-paid and Alipay-success calls: the products the user now holds.
 */
public class CSMarkPaidEntity extends CSBaseUserEntity {
    private Map<String, Integer> products_info;

    public Map<String, Integer> getProducts_info() {
        return products_info;
    }
}
