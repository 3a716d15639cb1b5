/*
 * Carries a category string, a page number, a CSFavModel and an update flag together as one
 * Serializable value. Each setter changes this same instance and returns it, so several setters
 * can be chained in one expression.
 */
package com.calvotro.jewel.models;

import com.calvotro.clover_cloud.models.CSFavModel;

import java.io.Serializable;

public class MessageFavData implements Serializable {

    String category;
    CSFavModel mFavModel;

    int mPage;

    boolean updateUser;

    /**
     * The arguments come in the order category, page, model, flag. Nothing is checked, so nulls
     * are stored as given.
     */
    public MessageFavData(String category, int page, CSFavModel favModel, boolean updateUser) {
        this.category = category;
        mPage = page;
        mFavModel = favModel;
        this.updateUser = updateUser;
    }

    public String getCategory() {
        return category;
    }

    public CSFavModel getFavModel() {
        return mFavModel;
    }

    public int getPage() {
        return mPage;
    }

    public boolean isUpdateUser() {
        return updateUser;
    }

    public MessageFavData setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * Java serialization of this object throws NotSerializableException if the stored CSFavModel
     * instance is not itself serializable.
     */
    public MessageFavData setFavModel(CSFavModel favModel) {
        mFavModel = favModel;
        return this;
    }

    public MessageFavData setPage(int page) {
        mPage = page;
        return this;
    }

    public MessageFavData setUpdateUser(boolean updateUser) {
        this.updateUser = updateUser;
        return this;
    }
}
