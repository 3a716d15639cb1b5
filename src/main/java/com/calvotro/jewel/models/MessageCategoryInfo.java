/*
 * Wraps one CateInfoModel, set at construction and replaceable through a setter that returns this.
 */
package com.calvotro.jewel.models;

import java.io.Serializable;

public class MessageCategoryInfo implements Serializable {
	CateInfoModel mCateInfoModel;

	public MessageCategoryInfo(CateInfoModel info){
		this.mCateInfoModel=info;
	}

	public CateInfoModel getCateInfoModel() {
		return mCateInfoModel;
	}

	public MessageCategoryInfo setCateInfoModel(CateInfoModel cateInfoModel) {
		this.mCateInfoModel = cateInfoModel;
		return this;
	}
}
