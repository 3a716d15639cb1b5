package com.calvotro.clover_app.models;

/**
 * EventBus message carrying the honored (more apps) model fetched from the app server.
 */
public class MessageHonored {
    private final HonoredModel honoredModel;

    public MessageHonored(HonoredModel honoredModel) {
        this.honoredModel = honoredModel;
    }

    public HonoredModel getHonoredModel() {
        return honoredModel;
    }
}
