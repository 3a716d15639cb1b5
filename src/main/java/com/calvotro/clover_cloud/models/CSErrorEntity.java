package com.calvotro.clover_cloud.models;

import com.calvotro.clover_cloud.models.user_entities.CSAlertEntity;
import com.calvotro.clover_cloud.models.user_entities.CSErrorsEntity;

import java.util.List;

/**
 * Error body of the user services: a list of messages and an optional alert.
 */
public class CSErrorEntity {
    private List<CSErrorsEntity> errors;
    private CSAlertEntity alert;

    public List<CSErrorsEntity> getErrors() {
        return errors;
    }

    public CSAlertEntity getAlert() {
        return alert;
    }
}
