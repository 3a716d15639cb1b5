/*
 * Serializable record of one sync commit: its type, schema version, commit id, model id and parent
 * id, model type, a CSSyncDataModel payload and a committed_at number. Every field carries
 * @Expose, so a Gson built to skip fields without @Expose still includes them all. Because no
 * field has @SerializedName, the JSON keys are the field names.
 */
package com.calvotro.clover_cloud.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CSSyncCommitModel implements Serializable {
    /**
     * Fields are protected, so subclasses can read and set them directly.
     */
    @Expose protected String commit_type;
    @Expose protected String schema_version;
    @Expose protected String commit_id;
    @Expose protected String model_id;
    @Expose protected String model_type;
    @Expose protected CSSyncDataModel data;
    /**
     * A primitive long, so an unset value is 0 instead of null.
     */
    @Expose protected long committed_at;
    @Expose protected String parent_id;

    public String getCommit_id() {
        return commit_id;
    }

    public String getCommit_type() {
        return commit_type;
    }

    public long getCommitted_at() {
        return committed_at;
    }

    public CSSyncDataModel getData() {
        return data;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getModel_type() {
        return model_type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getSchema_version() {
        return schema_version;
    }

    /**
     * Setters return this, so new CSSyncCommitModel().setCommit_id(a).setModel_id(b) can be
     * chained.
     */
    public CSSyncCommitModel setCommit_id(String commit_id) {
        this.commit_id = commit_id;
        return this;
    }

    public CSSyncCommitModel setCommit_type(String commit_type) {
        this.commit_type = commit_type;
        return this;
    }

    public CSSyncCommitModel setCommitted_at(long committed_at) {
        this.committed_at = committed_at;
        return this;
    }

    public CSSyncCommitModel setData(CSSyncDataModel data) {
        this.data = data;
        return this;
    }

    public CSSyncCommitModel setModel_id(String model_id) {
        this.model_id = model_id;
        return this;
    }

    public CSSyncCommitModel setModel_type(String model_type) {
        this.model_type = model_type;
        return this;
    }

    public CSSyncCommitModel setParent_id(String parent_id) {
        this.parent_id = parent_id;
        return this;
    }

    public CSSyncCommitModel setSchema_version(String schema_version) {
        this.schema_version = schema_version;
        return this;
    }
}
