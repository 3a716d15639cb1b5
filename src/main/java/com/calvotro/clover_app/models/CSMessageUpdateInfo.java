package com.calvotro.clover_app.models;

/**
 * EventBus message with the result of an update check: info is set when a newer version should be
 * shown; without info, success tells "up to date" from a failed check.
 */
public class CSMessageUpdateInfo {
    private final boolean success;
    private final UpdateInfoModel info;

    public CSMessageUpdateInfo(boolean success, UpdateInfoModel info) {
        this.success = success;
        this.info = info;
    }

    public UpdateInfoModel getInfo() {
        return info;
    }

    public boolean isSuccess() {
        return success;
    }
}
