/*
 * Alert in user service answers, carrying just a title to show.
 */
package com.calvotro.clover_cloud.models.user_entities;

public class CSAlertEntity {
    private String title;

    public String getTitle() {
        return title;
    }
}
