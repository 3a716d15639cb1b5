/*
 * One entry of an error body's list, holding its message text.
 */
package com.calvotro.clover_cloud.models.user_entities;

public class CSErrorsEntity {
    private String message;

    public String getMessage() {
        return message;
    }
}
