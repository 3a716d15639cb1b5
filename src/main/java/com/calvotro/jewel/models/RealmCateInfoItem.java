/*
 * Realm-persisted record keyed by an integer id, with alias, name, thumb, title, total, is_root
 * and lastupdate values. The public getters and setters delegate to the realmGet$ and realmSet$
 * methods of the proxy interface. When the object is a managed Realm proxy, those methods are
 * overridden to read and write the database. On an unmanaged instance they just use the plain
 * fields. getModelByAlias queries by alias and hands back a detached copy, or null when nothing
 * matches.
 */
package com.calvotro.jewel.models;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.com_calvotro_jewel_models_RealmCateInfoItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class RealmCateInfoItem extends RealmObject implements Serializable,
        com_calvotro_jewel_models_RealmCateInfoItemRealmProxyInterface {

    /**
     * Primary key, so each stored row has a distinct id.
     */
    @PrimaryKey
    private int id;
    private String alias;
    private String name;
    private String thumb;
    private String title;
    private int total;
    private int is_root;
    private long lastupdate;

    /**
     * When Realm creates this as a managed proxy subclass, the instanceof test is true and
     * realm$injectObjectContext binds the object to its Realm context. A plain new
     * RealmCateInfoItem() skips this step and stays unmanaged.
     */
    public RealmCateInfoItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Fetches every row whose alias equals the argument, not just the first. copyFromRealm then
     * detaches the whole result set into unmanaged objects and returns element 0, so with several
     * matches the first in result order wins. The returned item stays usable after the Realm
     * closes, but edits to it are not stored unless it is copied back. An empty result gives null.
     */
    public static RealmCateInfoItem getModelByAlias(Realm realm, String alias) {
        RealmResults<RealmCateInfoItem> resultsFindFirst = realm.where(RealmCateInfoItem.class).equalTo("alias", alias).findAll();
        if (resultsFindFirst.size() > 0) {
            return realm.copyFromRealm(resultsFindFirst).get(0);
        }
        return null;
    }

    public String getAlias() {
        return realmGet$alias();
    }

    public int getId() {
        return realmGet$id();
    }

    public int getIs_root() {
        return realmGet$is_root();
    }

    public long getLastupdate() {
        return realmGet$lastupdate();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getThumb() {
        return realmGet$thumb();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getTotal() {
        return realmGet$total();
    }

    public void setAlias(String alias) {
        realmSet$alias(alias);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setIs_root(int is_root) {
        realmSet$is_root(is_root);
    }

    /**
     * Unlike the other setters, this one returns the object, so a call such as new
     * RealmCateInfoItem().setLastupdate(t) can be chained.
     */
    public RealmCateInfoItem setLastupdate(long lastupdate) {
        realmSet$lastupdate(lastupdate);
        return this;
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setThumb(String thumb) {
        realmSet$thumb(thumb);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setTotal(int total) {
        realmSet$total(total);
    }

    /**
     * These accessors implement the proxy interface, and the public getters and setters above
     * delegate to them. On a managed object, Realm's proxy overrides them, so the direct field
     * access here only takes effect on unmanaged instances.
     */
    @Override
    public String realmGet$alias() {
        return alias;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$is_root() {
        return is_root;
    }

    @Override
    public long realmGet$lastupdate() {
        return lastupdate;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$thumb() {
        return thumb;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$total() {
        return total;
    }

    @Override
    public void realmSet$alias(String alias) {
        this.alias = alias;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$is_root(int is_root) {
        this.is_root = is_root;
    }

    @Override
    public void realmSet$lastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$total(int total) {
        this.total = total;
    }

}
