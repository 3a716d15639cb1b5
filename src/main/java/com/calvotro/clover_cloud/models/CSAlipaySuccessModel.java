/*
 * Plain holder for a SKU, a bundle id and a result string. It is filled either through the
 * three-argument constructor or through setters that return the same instance, so calls can be
 * chained.
 */
package com.calvotro.clover_cloud.models;

public class CSAlipaySuccessModel {
    private String mSku;
    private String mBundleId;
    private String mResultString;

    public String getBundleId() {
        return mBundleId;
    }

    public String getResultString() {
        return mResultString;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Each setter returns this, so new
     * CSAlipaySuccessModel().setSku(a).setBundleId(b).setResultString(c) builds the same object as
     * the three-argument constructor.
     */
    public CSAlipaySuccessModel setBundleId(String mBundleId) {
        this.mBundleId = mBundleId;
        return this;
    }

    public CSAlipaySuccessModel setResultString(String mResultString) {
        this.mResultString = mResultString;
        return this;
    }

    public CSAlipaySuccessModel setSku(String mSku) {
        this.mSku = mSku;
        return this;
    }

    public CSAlipaySuccessModel(String mSku, String mBundleId, String mResultString) {
        this.mSku = mSku;
        this.mBundleId = mBundleId;
        this.mResultString = mResultString;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public CSAlipaySuccessModel() {
    }
}
