/*
 * Holds a favourites result; each setter returns this, so a response can be built in one chained
 * expression.
 */
package com.calvotro.clover_cloud.models;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Favourites response: entries keyed by cloud token, in the server's order.
 */
public class CSFavModel implements Serializable {
    private boolean success;
    /**
     * A LinkedHashMap keeps insertion order, so iterating the entries gives the tokens in the
     * order they were put in; the map stays null until set.
     */
    private LinkedHashMap<String, CSFavInfoModel> entries;

    public boolean isSuccess() {
        return success;
    }

    public LinkedHashMap<String, CSFavInfoModel> getEntries() {
        return entries;
    }

    public CSFavModel setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public CSFavModel setEntries(LinkedHashMap<String, CSFavInfoModel> entries) {
        this.entries = entries;
        return this;
    }
}
