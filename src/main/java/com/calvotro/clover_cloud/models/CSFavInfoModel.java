package com.calvotro.clover_cloud.models;

import java.io.Serializable;

/**
 * One favourites entry: the count as display text and whether the signed-in user faved it.
 */
public class CSFavInfoModel implements Serializable {
    private String favs_count_str;
    private boolean faved;

    public String getFavs_count_str() {
        return favs_count_str;
    }

    public boolean isFaved() {
        return faved;
    }

    public CSFavInfoModel setFavs_count_str(String favs_count_str) {
        this.favs_count_str = favs_count_str;
        return this;
    }

    public CSFavInfoModel setFaved(boolean faved) {
        this.faved = faved;
        return this;
    }
}
