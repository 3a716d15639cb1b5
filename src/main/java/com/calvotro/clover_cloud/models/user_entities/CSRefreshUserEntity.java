package com.calvotro.clover_cloud.models.user_entities;

import java.util.Map;

/**
 * Answer of GET users/current: the user and the products it holds (value > 0 = owned).
 */
public class CSRefreshUserEntity extends CSBaseUserEntity {
    private CSUserEntity user;
    private Map<String, Integer> products_info;

    public CSUserEntity getUser() {
        return user;
    }

    public Map<String, Integer> getProducts_info() {
        return products_info;
    }
}
