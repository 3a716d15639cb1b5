package com.calvotro.clover_app.models;

/**
 * The app server's update info (GET update): the latest version and the dialog texts for it.
 * url may be null, then the store page of the app is opened.
 */
public class UpdateInfoModel {
    private String title;
    private String desc;
    private String confirm;
    private String url;
    private int version;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }
}
