/*
 * Serializable holder of seven int UI settings, each read through a getter and written through a
 * setter; every field reads 0 until it is set.
 */
package com.calvotro.jewel.models;

import java.io.Serializable;

public class UiSetsEntity implements Serializable {

    /**
     * The underscored field names appear unchanged in the accessor names, such as getIs_focus_pin.
     * No setter checks the range, so any int is stored.
     */
    private int is_focus_pin;
    private int is_caption_title;
    private int is_store_compact;
    private int is_focus_title_hidden;
    private int is_video_entry;
    private int focus_pin_group;
    private int photo_grid_auto_play;

    public int getFocus_pin_group() {
        return focus_pin_group;
    }

    public int getIs_caption_title() {
        return is_caption_title;
    }

    public int getIs_focus_pin() {
        return is_focus_pin;
    }

    public int getIs_focus_title_hidden() {
        return is_focus_title_hidden;
    }

    public int getIs_store_compact() {
        return is_store_compact;
    }

    public int getIs_video_entry() {
        return is_video_entry;
    }

    public int getPhoto_grid_auto_play() {
        return photo_grid_auto_play;
    }

    /**
     * The chainable setters return this, e.g. new
     * UiSetsEntity().setIs_focus_pin(1).setFocus_pin_group(2) sets two fields in one expression.
     */
    public UiSetsEntity setFocus_pin_group(int focus_pin_group) {
        this.focus_pin_group = focus_pin_group;
        return this;
    }

    public UiSetsEntity setIs_caption_title(int is_caption_title) {
        this.is_caption_title = is_caption_title;
        return this;
    }

    public UiSetsEntity setIs_focus_pin(int is_focus_pin) {
        this.is_focus_pin = is_focus_pin;
        return this;
    }

    public UiSetsEntity setIs_focus_title_hidden(int is_focus_title_hidden) {
        this.is_focus_title_hidden = is_focus_title_hidden;
        return this;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot appear in the middle of a
     * setter chain and must be called as a separate statement.
     */
    public void setIs_store_compact(int is_store_compact) {
        this.is_store_compact = is_store_compact;
    }

    public UiSetsEntity setIs_video_entry(int is_video_entry) {
        this.is_video_entry = is_video_entry;
        return this;
    }

    public UiSetsEntity setPhoto_grid_auto_play(int photo_grid_auto_play) {
        this.photo_grid_auto_play = photo_grid_auto_play;
        return this;
    }
}
