package com.calvotro.clover_cloud.models.user_entities;

/**
 * Common part of the user service responses: the success flag and an optional alert to show.
 */
public class CSBaseUserEntity {
    private boolean success;
    private CSAlertEntity alert;

    public boolean isSuccess() {
        return success;
    }

    public CSAlertEntity getAlert() {
        return alert;
    }
}
