/*
 * Serializable payload that maps collection ids to a CSFavoritesEntity, whose two string fields
 * hold "1" or null. The two-argument constructor builds a map with one entry. The no-argument
 * constructor leaves the map null until setFavorites is called.
 */
package com.calvotro.clover_cloud.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CSFavUpdateModel implements Serializable {
    public static class CSFavoritesEntity implements Serializable {
        private String fav;
        private String _delete;

        /**
         * Exactly one field is "1" and the other is null: true gives fav="1" and _delete=null, and
         * false gives fav=null and _delete="1".
         */
        public CSFavoritesEntity(boolean isFav) {
            if (isFav) {
                this.fav = "1";
                this._delete = null;
            }
            else {
                this.fav = null;
                this._delete = "1";
            }

        }
        public String getFav() {
            return fav;
        }

        public String get_delete() {
            return _delete;
        }

        public CSFavoritesEntity setFav(String fav) {
            this.fav = fav;
            return this;
        }

        public CSFavoritesEntity set_delete(String _delete) {
            this._delete = _delete;
            return this;
        }
    }

    private Map<String, CSFavoritesEntity> favorites;

    public Map<String, CSFavoritesEntity> getFavorites() {
        return favorites;
    }

    public CSFavUpdateModel setFavorites(Map<String, CSFavoritesEntity> favorites) {
        this.favorites = favorites;
        return this;
    }

    public CSFavUpdateModel(String collectionId, boolean isFav) {
        // A fresh map for each instance. getFavorites returns this same map, so a later put with
        // an existing collectionId replaces its entry.
        this.favorites = new HashMap<>();
        this.favorites.put(collectionId, new CSFavoritesEntity(isFav));
    }

    /**
     * Leaves favorites null.
     */
    public CSFavUpdateModel() {}
}
