/*
 * Data holder for one news card. The snake_case fields match the JSON keys, and there are only
 * getters, so every value comes from parsing.
 */
package com.calvotro.clover_app.models;

/**
 * One news card of CSIDailyView.
 */
public class CSNewsModel {
    private String link_website;
    private String link_share;
    private String cover_landscape;
    private String title;
    private String content;
    /**
     * Coordinates stay 0.0 when the JSON has none, so a missing location cannot be told apart from
     * 0,0.
     */
    private double latitude;
    private double longitude;

    public String getLink_website() {
        return link_website;
    }

    public String getLink_share() {
        return link_share;
    }

    public String getCover_landscape() {
        return cover_landscape;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
