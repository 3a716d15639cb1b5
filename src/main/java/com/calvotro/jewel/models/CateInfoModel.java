/*
 * Holds one CategoriesEntity in the categories field, with a plain getter and setter.
 */
package com.calvotro.jewel.models;

public class CateInfoModel {

	private CategoriesEntity categories;

	public CategoriesEntity getCategories() {
		return categories;
	}

	public void setCategories(CategoriesEntity categories) {
		this.categories = categories;
	}


}
