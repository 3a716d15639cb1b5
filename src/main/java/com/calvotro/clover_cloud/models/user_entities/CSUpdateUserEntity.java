/*
 * Adds the updated user to the base's success flag and alert.
 */
package com.calvotro.clover_cloud.models.user_entities;

/**
 * Answer of PATCH users.
 */
public class CSUpdateUserEntity extends CSBaseUserEntity {
    private CSUserEntity user;

    public CSUserEntity getUser() {
        return user;
    }
}
