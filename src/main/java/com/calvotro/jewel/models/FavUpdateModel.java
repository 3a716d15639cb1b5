/*
 * Describes a favorite change as a map from favorite ID to an entry that flags either an add or a
 * delete.
 */
package com.calvotro.jewel.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FavUpdateModel implements Serializable {
	private Map<String, CSFavoritesEntity> favorites;

	public FavUpdateModel() {
	}

	public Map<String, CSFavoritesEntity> getFavorites() {
		return favorites;
	}

	public FavUpdateModel setFavorites(Map<String, CSFavoritesEntity> favorites) {
		this.favorites = favorites;
		return this;
	}

	/**
	 * Builds a one-entry map. For example, ("42", false) maps "42" to an entry whose fav is null
	 * and whose _delete is "1".
	 */
	public FavUpdateModel(String favId, boolean isFav) {
		this.favorites = new HashMap<>();
		favorites.put(favId, new CSFavoritesEntity(isFav));
	}

	public static class CSFavoritesEntity
			implements Serializable
	{
		private String fav;
		private String _delete;

		/**
		 * Exactly one of fav and _delete ends up as "1" and the other as null, so this constructor
		 * never flags both.
		 */
		public CSFavoritesEntity(boolean fav) {
			if (fav) {
				this.fav = "1";
				this._delete = null;
			} else {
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
}
