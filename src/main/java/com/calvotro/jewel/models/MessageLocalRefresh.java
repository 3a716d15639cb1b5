/*
 * Holds one flag, noDataChanged, which stays false unless the one-argument constructor or the
 * chained setter changes it.
 */
package com.calvotro.jewel.models;

public class MessageLocalRefresh {

    boolean noDataChanged = false;

    public boolean isNoDataChanged() {
        return noDataChanged;
    }

    public MessageLocalRefresh setNoDataChanged(boolean noDataChanged) {
        this.noDataChanged = noDataChanged;
        return this;
    }

    /**
     * The no-argument form leaves the flag at its false default.
     */
    public MessageLocalRefresh() {
    }

    public MessageLocalRefresh(boolean noDataChanged) {
        this.noDataChanged = noDataChanged;
    }
}
