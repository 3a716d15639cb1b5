/*
 * Holds a user's names, image links and an info block. Only nickname, bio and location have
 * setters, each returning this, so these are the only fields that can be changed after creation.
 */
package com.calvotro.clover_cloud.models.user_entities;

import java.io.Serializable;

/**
 * The signed-in user, as the user services send it and as it is kept (JSON) in the user
 * preferences. Serializable: it travels in Bundles.
 */
public class CSUserEntity implements Serializable {
    private String username;
    private String nickname;
    private String avatar;
    private String cover;
    /**
     * Null unless filled, so check getInfo before reading bio or location.
     */
    private InfoEntity info;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public CSUserEntity setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * Serializable too: a Serializable user holding a non-serializable info would fail when
     * written to a Bundle.
     */
    public static class InfoEntity implements Serializable {
        private String bio;
        private String location;

        public String getBio() {
            return bio;
        }

        public String getLocation() {
            return location;
        }

        public InfoEntity setBio(String bio) {
            this.bio = bio;
            return this;
        }

        public InfoEntity setLocation(String location) {
            this.location = location;
            return this;
        }
    }
}
