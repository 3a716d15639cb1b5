/*
 * Pairs a list of ListDataModel with a page number as one Serializable value; the setters return
 * this for chaining.
 */
package com.calvotro.jewel.models;

import java.io.Serializable;
import java.util.List;

public class MessageSearchData implements Serializable {

    List<ListDataModel> mListDataModel;
    int mPage;

    /**
     * Leaves the list null and the page 0 until the setters run.
     */
    public MessageSearchData() {
    }

    public List<ListDataModel> getListDataModel() {
        return mListDataModel;
    }

    public int getPage() {
        return mPage;
    }

    public MessageSearchData setListDataModel(List<ListDataModel> listDataModel) {
        mListDataModel = listDataModel;
        return this;
    }

    public MessageSearchData setPage(int page) {
        mPage = page;
        return this;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getListDataModel.
     */
    public MessageSearchData(List<ListDataModel> listDataModel, int page) {
        mPage = page;
        mListDataModel = listDataModel;
    }
}
