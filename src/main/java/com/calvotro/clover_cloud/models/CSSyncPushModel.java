/*
 * Collects the parameters of a commit push through chained setters that each return this; there
 * are no getters, so the object is only built and then serialized.
 */
package com.calvotro.clover_cloud.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of POST commits.json. Written with the commit Gson, which keeps only @Expose fields.
 */
public class CSSyncPushModel {
    /**
     * Kept as a String here, while the response model holds last_synced as a long plus a separate
     * lastSyncedString.
     */
    @Expose private String last_synced;
    @Expose private List<CSSyncCommitModel> commits;
    @Expose private String migration_policy;
    /**
     * Primitive fields always have a value, defaulting to false or 0 when their setter never ran,
     * whereas unset String and List fields stay null.
     */
    @Expose private boolean unique;
    @Expose private int per_page;
    @Expose private String pagination_id;
    @Expose private boolean pagination_finish;
    @Expose private int page;

    public CSSyncPushModel setLast_synced(String last_synced) {
        this.last_synced = last_synced;
        return this;
    }

    public CSSyncPushModel setCommits(List<CSSyncCommitModel> commits) {
        this.commits = commits;
        return this;
    }

    public CSSyncPushModel setMigration_policy(String migration_policy) {
        this.migration_policy = migration_policy;
        return this;
    }

    public CSSyncPushModel setUnique(boolean unique) {
        this.unique = unique;
        return this;
    }

    public CSSyncPushModel setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public CSSyncPushModel setPagination_id(String pagination_id) {
        this.pagination_id = pagination_id;
        return this;
    }

    public CSSyncPushModel setPagination_finish(boolean pagination_finish) {
        this.pagination_finish = pagination_finish;
        return this;
    }

    public CSSyncPushModel setPage(int page) {
        this.page = page;
        return this;
    }
}
