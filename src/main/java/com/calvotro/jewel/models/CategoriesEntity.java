/*
 * Holds two lists of RealmCateInfoItem, iphone and magazine. Its setters return this, so both
 * lists can be set in a single chain.
 */
package com.calvotro.jewel.models;

import java.util.List;

public class CategoriesEntity {

	private List<RealmCateInfoItem> iphone;

	private List<RealmCateInfoItem> magazine;

	public List<RealmCateInfoItem> getIphone() {
		return iphone;
	}

	public List<RealmCateInfoItem> getMagazine() {
		return magazine;
	}

	public CategoriesEntity setIphone(List<RealmCateInfoItem> iphone) {
		this.iphone = iphone;
		return this;
	}

	public CategoriesEntity setMagazine(List<RealmCateInfoItem> magazine) {
		this.magazine = magazine;
		return this;
	}

}
