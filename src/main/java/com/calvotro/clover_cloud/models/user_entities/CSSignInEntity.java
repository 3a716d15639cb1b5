package com.calvotro.clover_cloud.models.user_entities;

/**
 * Answer of sign in and sign up.
 */
public class CSSignInEntity extends CSBaseUserEntity {
    private String auth_token;
    private CSUserEntity user;

    public String getAuth_token() {
        return auth_token;
    }

    public CSUserEntity getUser() {
        return user;
    }
}
