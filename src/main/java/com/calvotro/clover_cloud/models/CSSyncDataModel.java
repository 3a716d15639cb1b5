/*
 * Serializable pair of a sync attribute and a sync relationship, both exposed to Gson under the
 * short JSON keys "a" and "r".
 */
package com.calvotro.clover_cloud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CSSyncDataModel implements Serializable {
    @SerializedName("a")
    @Expose
    private CSBaseSyncAttribute mAttribute;

    @SerializedName("r")
    @Expose
    private CSBaseSyncRelationship mRelationship;

    public CSBaseSyncAttribute getAttribute() {
        return mAttribute;
    }

    public CSBaseSyncRelationship getRelationship() {
        return mRelationship;
    }

    public CSSyncDataModel setAttribute(CSBaseSyncAttribute mAttribute) {
        this.mAttribute = mAttribute;
        return this;
    }

    public CSSyncDataModel setRelationship(CSBaseSyncRelationship mRelationship) {
        this.mRelationship = mRelationship;
        return this;
    }
}
