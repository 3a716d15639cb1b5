package com.calvotro.clover_cloud.models.message;

import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;

/**
 * Event after a user refresh; the user is null when the refresh failed.
 */
public class CSMessageUserRefresh {
    private CSUserEntity mUserEntity;

    public CSMessageUserRefresh() {
    }

    public CSMessageUserRefresh(CSUserEntity userEntity) {
        mUserEntity = userEntity;
    }

    public CSUserEntity getUserEntity() {
        return mUserEntity;
    }
}
