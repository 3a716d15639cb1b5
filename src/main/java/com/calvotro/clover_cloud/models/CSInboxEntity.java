/*
 * Carries an inbox as a list of messages. The outer setter returns this for chaining, while each
 * message has only getters, so its fields are filled from outside the code shown here.
 */
package com.calvotro.clover_cloud.models;

import java.io.Serializable;
import java.util.List;

public class CSInboxEntity implements Serializable {
    /**
     * Stays null until something assigns it, so readers must handle null as well as an empty list.
     */
    private List<EntriesEntity> entries;

    public List<EntriesEntity> getEntries() {
        return entries;
    }

    public CSInboxEntity setEntries(List<EntriesEntity> entries) {
        this.entries = entries;
        return this;
    }

    /**
     * One inbox message. published_at is in seconds.
     */
    public static class EntriesEntity implements Serializable {
        private String token;
        private String url;
        private String title;
        private String summary;
        private String user_nickname;
        private String user_username;
        private String user_avatar_url;
        /**
         * A long, so second counts do not overflow; multiply by 1000 before handing it to APIs
         * that take milliseconds.
         */
        private long published_at;
        /**
         * Primitive, so a message whose flag was never set reads as false, that is, unread.
         */
        private boolean read;

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_username() {
            return user_username;
        }

        public String getUser_avatar_url() {
            return user_avatar_url;
        }

        public long getPublished_at() {
            return published_at;
        }

        public boolean isRead() {
            return read;
        }
    }
}
