/*
 * Groups several lists of entities and one badge entity into a single model, each reached only
 * through its getter and setter, and declares those entity types as nested classes of plain fields
 * with accessors and no logic. Getters return the stored references directly, so a list read from
 * the model and then changed is changed inside the model too. Reference fields stay null and
 * numeric fields stay zero until set. Some setters return the object for chaining while the rest
 * return void, so a chain must end at the first void setter.
 */
package com.calvotro.clover_app.models;

import java.util.List;

/**
 * There is no explicit constructor, so the default no-argument one creates an instance with every
 * field unset.
 */
public class HonoredModel {
    /**
     * Each list field is null, not empty, until its setter runs, so callers must check for null
     * before iterating.
     */
    private List<Banner_calcEntity> banner_calc;
    private List<GridsEntity> grids;
    private List<AppsEntity> apps;
    /**
     * badge is a single entity, not a list, so getBadge returns null rather than an empty
     * collection when it is unset.
     */
    private BadgeEntity badge;
    private List<BannerAlertEntity> banner_alert;
    private List<BannerRatesTopEntity> banner_rates_top;
    /**
     * themes and unlock hold the same element type, so one ThemesEntity instance can sit in both
     * lists.
     */
    private List<ThemesEntity> themes;
    private List<ThemesEntity> unlock;


    /**
     * These three int constants are 0, 1 and 2; nothing in this class reads them, and no field
     * here is tied to them by type.
     */
    public static final int LOCK_TYPE_UNLOCK = 0;
    public static final int LOCK_TYPE_SHARE = 1;
    public static final int LOCK_TYPE_DOWNLOAD = 2;

    /**
     * Returns the stored list itself rather than a copy, as every getter in this file does.
     */
    public List<Banner_calcEntity> getBanner_calc() {
        return banner_calc;
    }

    public List<GridsEntity> getGrids() {
        return grids;
    }

    public List<AppsEntity> getApps() {
        return apps;
    }

    public BadgeEntity getBadge() {
        return badge;
    }

    public List<BannerAlertEntity> getBanner_alert() {
        return banner_alert;
    }

    public List<BannerRatesTopEntity> getBanner_rates_top() {
        return banner_rates_top;
    }

    public List<ThemesEntity> getThemes() {
        return themes;
    }

    public List<ThemesEntity> getUnlock() {
        return unlock;
    }

    public void setBanner_calc(List<Banner_calcEntity> banner_calc) {
        this.banner_calc = banner_calc;
    }

    public void setGrids(List<GridsEntity> grids) {
        this.grids = grids;
    }

    /**
     * Unlike the void setters around it, setApps returns this, so it can start a chain such as
     * setApps(list).setUnlock(other).
     */
    public HonoredModel setApps(List<AppsEntity> apps) {
        this.apps = apps;
        return this;
    }

    public void setBadge(BadgeEntity badge) {
        this.badge = badge;
    }

    public void setBanner_alert(List<BannerAlertEntity> banner_alert) {
        this.banner_alert = banner_alert;
    }

    public void setBanner_rates_top(List<BannerRatesTopEntity> banner_rates_top) {
        this.banner_rates_top = banner_rates_top;
    }

    public void setThemes(List<ThemesEntity> themes) {
        this.themes = themes;
    }

    /**
     * Returns this, so it can follow setApps in a single chain.
     */
    public HonoredModel setUnlock(List<ThemesEntity> unlock) {
        this.unlock = unlock;
        return this;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing HonoredModel, written as
     * model.new Banner_calcEntity().
     */
    public class Banner_calcEntity {

        private String name;
        private String pic;
        private String url;
        private String schemes;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getSchemes() {
            return schemes;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSchemes(String schemes) {
            this.schemes = schemes;
        }
    }

    /**
     * Also a non-static inner class, so each GridsEntity is tied to the HonoredModel instance that
     * created it.
     */
    public class GridsEntity {

        /**
         * type and height are raw ints, and this class defines no constants for the values of
         * type.
         */
        private int type;
        private String title;
        private int is_shuffle;
        private int height;
        /**
         * apps holds Integer objects, so an element can be null, and unboxing a null element to
         * int throws a NullPointerException.
         */
        private List<Integer> apps;
        private List<GoodiesEntity> goodies;

        public List<Integer> getApps() {
            return apps;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the stored int unchanged, with no conversion to boolean, so any int value, not
         * only 0 or 1, can come back.
         */
        public int isIs_shuffle() {
            return is_shuffle;
        }

        public int getHeight() {
            return height;
        }

        public List<GoodiesEntity> getGoodies() {
            return goodies;
        }

        public void setApps(List<Integer> apps) {
            this.apps = apps;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * setTitle is the only setter in GridsEntity that returns this.
         */
        public GridsEntity setTitle(String title) {
            this.title = title;
            return this;
        }

        public void setIs_shuffle(int is_shuffle) {
            this.is_shuffle = is_shuffle;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setGoodies(List<GoodiesEntity> goodies) {
            this.goodies = goodies;
        }

        /**
         * Nested inside the inner class GridsEntity, so creating one takes a GridsEntity instance,
         * as in grid.new GoodiesEntity().
         */
        public class GoodiesEntity {

            private String name;
            private String pic;
            private String url;
            private String schemes;
            private String pic_2x;
            /**
             * clip is a primitive boolean, so it reads false until setClip(true) is called.
             */
            private boolean clip;

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getSchemes() {
                return schemes;
            }

            public String getPic_2x() {
                return pic_2x;
            }

            public boolean isClip() {
                return clip;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * setSchemes returns this so it can be chained; the other GoodiesEntity setters return
             * void.
             */
            public GoodiesEntity setSchemes(String schemes) {
                this.schemes = schemes;
                return this;
            }

            public void setPic_2x(String pic_2x) {
                this.pic_2x = pic_2x;
            }

            public void setClip(boolean clip) {
                this.clip = clip;
            }
        }
    }

    /**
     * Another non-static inner class of HonoredModel; its int fields id, hnd_id, is_new,
     * is_limit_free and is_promote are 0 until set.
     */
    public class AppsEntity {

        private String name;
        private String desc;
        private String url;
        private String schemes;
        private String icon;
        private String icon_2x;
        private int id;
        private int hnd_id;
        private String desc_grid;
        private String name_grid;
        private String icon_grid;
        private String icon_grid_2x;
        /**
         * price is kept as a String, so no numeric parsing or checking happens in this class.
         */
        private String price;
        private int is_new;
        private int is_limit_free;
        private int is_promote;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public String getSchemes() {
            return schemes;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_2x() {
            return icon_2x;
        }

        public int getId() {
            return id;
        }

        public int getHnd_id() {
            return hnd_id;
        }

        public String getDesc_grid() {
            return desc_grid;
        }

        public String getName_grid() {
            return name_grid;
        }

        public String getIcon_grid() {
            return icon_grid;
        }

        public String getIcon_grid_2x() {
            return icon_grid_2x;
        }

        public String getPrice() {
            return price;
        }

        public int getIs_new() {
            return is_new;
        }

        public int getIs_limit_free() {
            return is_limit_free;
        }

        public int getIs_promote() {
            return is_promote;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSchemes(String schemes) {
            this.schemes = schemes;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIcon_2x(String icon_2x) {
            this.icon_2x = icon_2x;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setHnd_id(int hnd_id) {
            this.hnd_id = hnd_id;
        }

        public void setDesc_grid(String desc_grid) {
            this.desc_grid = desc_grid;
        }

        public void setName_grid(String name_grid) {
            this.name_grid = name_grid;
        }

        public void setIcon_grid(String icon_grid) {
            this.icon_grid = icon_grid;
        }

        public void setIcon_grid_2x(String icon_grid_2x) {
            this.icon_grid_2x = icon_grid_2x;
        }

        /**
         * setPrice, setIs_limit_free and setIs_promote return this, so they chain as in
         * setPrice(p).setIs_promote(1), while the other setters here return void.
         */
        public AppsEntity setPrice(String price) {
            this.price = price;
            return this;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public AppsEntity setIs_limit_free(int is_limit_free) {
            this.is_limit_free = is_limit_free;
            return this;
        }

        public AppsEntity setIs_promote(int is_promote) {
            this.is_promote = is_promote;
            return this;
        }
    }

    /**
     * Inner class holding a long timestamp and an int count, both zero until set.
     */
    public class BadgeEntity {

        private long timestamp;
        private int num;

        public long getTimestamp() {
            return timestamp;
        }

        public int getNum() {
            return num;
        }

        /**
         * Takes an int and widens it into the long field, so any value set here fits in int range
         * even though getTimestamp returns long; for example setTimestamp(5) makes getTimestamp()
         * return 5L.
         */
        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Declared static, so unlike the inner classes above it can be created without an HonoredModel
     * instance.
     */
    public static class BannerAlertEntity {

        private String alert_id;
        private String desc;
        private String icon;
        private String name;
        private String icon_3x;
        private String icon_2x;
        private int alert_times;
        private String alert_confirm;
        /**
         * alert_delay is a long and alert_times is an int; neither is checked for range or sign
         * here.
         */
        private long alert_delay;
        private String card_title;
        private String card_desc;
        private String card_confirm;
        private String bundle_id;
        private String card_url;
        /**
         * style is a raw int, and this class defines no constants for its values.
         */
        private int style;
        private String card_pic;
        private String url;

        public String getAlert_id() {
            return alert_id;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getIcon_3x() {
            return icon_3x;
        }

        public String getIcon_2x() {
            return icon_2x;
        }

        public int getAlert_times() {
            return alert_times;
        }

        public String getAlert_confirm() {
            return alert_confirm;
        }

        public long getAlert_delay() {
            return alert_delay;
        }

        public String getCard_title() {
            return card_title;
        }

        public String getCard_desc() {
            return card_desc;
        }

        public String getCard_confirm() {
            return card_confirm;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public String getCard_url() {
            return card_url;
        }

        public int getStyle() {
            return style;
        }

        public String getCard_pic() {
            return card_pic;
        }

        public String getUrl() {
            return url;
        }

        public void setAlert_id(String alert_id) {
            this.alert_id = alert_id;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon_3x(String icon_3x) {
            this.icon_3x = icon_3x;
        }

        public void setIcon_2x(String icon_2x) {
            this.icon_2x = icon_2x;
        }

        public void setAlert_times(int alert_times) {
            this.alert_times = alert_times;
        }

        public void setAlert_confirm(String alert_confirm) {
            this.alert_confirm = alert_confirm;
        }

        public void setAlert_delay(long alert_delay) {
            this.alert_delay = alert_delay;
        }

        /**
         * All the card_* setters and setStyle return this for chaining; the remaining setters in
         * this class return void.
         */
        public BannerAlertEntity setCard_title(String card_title) {
            this.card_title = card_title;
            return this;
        }

        public BannerAlertEntity setCard_desc(String card_desc) {
            this.card_desc = card_desc;
            return this;
        }

        public BannerAlertEntity setCard_confirm(String card_confirm) {
            this.card_confirm = card_confirm;
            return this;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        public BannerAlertEntity setCard_url(String card_url) {
            this.card_url = card_url;
            return this;
        }

        public BannerAlertEntity setStyle(int style) {
            this.style = style;
            return this;
        }

        public BannerAlertEntity setCard_pic(String card_pic) {
            this.card_pic = card_pic;
            return this;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Static nested class whose setters all return void, so each field is set in a separate
     * statement.
     */
    public static class BannerRatesTopEntity {

        private String pic;
        private String pic_2x;
        private String url;
        /**
         * height is a plain int, and this class fixes no unit or range for it.
         */
        private int height;
        private String name;
        private String bundle_id;

        public String getPic() {
            return pic;
        }

        public String getPic_2x() {
            return pic_2x;
        }

        public String getUrl() {
            return url;
        }

        public int getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPic_2x(String pic_2x) {
            this.pic_2x = pic_2x;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }
    }

    /**
     * Static nested class used as the element type of both the themes and unlock lists of the
     * enclosing model.
     */
    public static class ThemesEntity {

        private String name;
        private String bundle_id;
        /**
         * lock is an int read through getLock, and this class never compares it with the LOCK_TYPE
         * constants.
         */
        private int lock;
        private String url;
        private String bundle_name;

        public String getBundle_id() {
            return bundle_id;
        }

        public String getBundle_name() {
            return bundle_name;
        }

        public int getLock() {
            return lock;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        /**
         * setBundle_name is the only ThemesEntity setter that returns this.
         */
        public ThemesEntity setBundle_name(String bundle_name) {
            this.bundle_name = bundle_name;
            return this;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
