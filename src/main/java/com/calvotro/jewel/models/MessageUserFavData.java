/*
 * Bundles an int type with a list of ListDataModel and a page number as one Serializable value,
 * with setters that return this for chaining.
 */
package com.calvotro.jewel.models;

import java.io.Serializable;
import java.util.List;

public class MessageUserFavData implements Serializable {

    int mType;
    /**
     * Holds the caller's list reference, not a copy.
     */
    List<ListDataModel> mListDataModels;
    int mPage;

    /**
     * Sets only type and list. The page stays 0 until setPage is called, so a caller that needs a
     * page must set it separately, e.g. new MessageUserFavData(t, list).setPage(3).
     */
    public MessageUserFavData(int type, List<ListDataModel> listDataModels) {
        mType = type;
        mListDataModels = listDataModels;
    }

    public List<ListDataModel> getListDataModels() {
        return mListDataModels;
    }

    public int getPage() {
        return mPage;
    }

    public int getType() {
        return mType;
    }

    public MessageUserFavData setListDataModels(List<ListDataModel> listDataModels) {
        mListDataModels = listDataModels;
        return this;
    }

    public MessageUserFavData setPage(int page) {
        mPage = page;
        return this;
    }

    public MessageUserFavData setType(int type) {
        mType = type;
        return this;
    }
}
