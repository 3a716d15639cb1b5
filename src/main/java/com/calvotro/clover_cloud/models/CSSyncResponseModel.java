/*
 * Holds the sync server's answer. Every setter returns this so the deserializer can chain them,
 * and getters expose the values. Two nested blocks carry handshake data: whether the user has
 * commits, and the server's status and upload page size. Paging arrives as next_page and
 * total_pages, and the received commits come as a list.
 */
package com.calvotro.clover_cloud.models;

import java.util.List;

/**
 * Sync response, filled field by field by the deserializer of CSCloudPresenter.getSyncResponseGson.
 */
public class CSSyncResponseModel {
    private boolean success;
    private CSUEntity u;
    private CSServerEntity server;
    /**
     * Both page counters are ints that default to 0 when unset, so a real 0 cannot be told apart
     * from a missing value.
     */
    private int next_page;
    private int total_pages;
    private String last_commit_id;
    /**
     * The long and lastSyncedString are set by separate setters, so nothing in this class keeps
     * the two in agreement.
     */
    private long last_synced;
    private String lastSyncedString;
    private boolean restore_from_local;
    private boolean restore;
    /**
     * Null until setCommits runs, so readers must handle null as well as an empty list.
     */
    private List<CSSyncCommitModel> commits;

    public boolean isSuccess() {
        return success;
    }

    public CSUEntity getU() {
        return u;
    }

    public CSServerEntity getServer() {
        return server;
    }

    public int getNext_page() {
        return next_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public String getLast_commit_id() {
        return last_commit_id;
    }

    public long getLast_synced() {
        return last_synced;
    }

    public String getLastSyncedString() {
        return lastSyncedString;
    }

    public boolean isRestore_from_local() {
        return restore_from_local;
    }

    public boolean isRestore() {
        return restore;
    }

    public List<CSSyncCommitModel> getCommits() {
        return commits;
    }

    public CSSyncResponseModel setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public CSSyncResponseModel setU(CSUEntity u) {
        this.u = u;
        return this;
    }

    public CSSyncResponseModel setServer(CSServerEntity server) {
        this.server = server;
        return this;
    }

    public CSSyncResponseModel setNext_page(int next_page) {
        this.next_page = next_page;
        return this;
    }

    public CSSyncResponseModel setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
        return this;
    }

    public CSSyncResponseModel setLast_commit_id(String last_commit_id) {
        this.last_commit_id = last_commit_id;
        return this;
    }

    public CSSyncResponseModel setLast_synced(long last_synced) {
        this.last_synced = last_synced;
        return this;
    }

    public CSSyncResponseModel setLastSyncedString(String lastSyncedString) {
        this.lastSyncedString = lastSyncedString;
        return this;
    }

    public CSSyncResponseModel setRestore_from_local(boolean restore_from_local) {
        this.restore_from_local = restore_from_local;
        return this;
    }

    public CSSyncResponseModel setRestore(boolean restore) {
        this.restore = restore;
        return this;
    }

    public CSSyncResponseModel setCommits(List<CSSyncCommitModel> commits) {
        this.commits = commits;
        return this;
    }

    /**
     * The "u" block of the status handshake.
     */
    public static class CSUEntity {
        /**
         * Primitive, so an absent value reads as false, the same as having no commits.
         */
        private boolean has_commits;

        public boolean isHas_commits() {
            return has_commits;
        }
    }

    /**
     * The "server" block of the status handshake; status 1 means sync is on.
     */
    public static class CSServerEntity {
        /**
         * An int that is 0 when the server sent nothing, so a caller using it as a page size must
         * guard against zero.
         */
        private int upload_per_page;
        private int status;

        public int getUpload_per_page() {
            return upload_per_page;
        }

        public int getStatus() {
            return status;
        }
    }
}
