/*
 * Realm-persisted record that holds a JSON string for one page of an alias. Its string primary key
 * is built as alias + "_" + page. The constructor derives that id, and the static lookup rebuilds
 * it to find a row. The two save helpers insert or overwrite rows by id in the default Realm,
 * while deleteModelsByAliasSync removes every page of an alias in one transaction. Accessors go
 * through the realmGet$ and realmSet$ methods, so managed proxies can read and write the database.
 */
package com.calvotro.jewel.models;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.com_calvotro_jewel_models_RealmListDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class RealmListData extends RealmObject implements Serializable,
        com_calvotro_jewel_models_RealmListDataRealmProxyInterface {

    /**
     * String primary key of the form alias_page. setAlias and setPage do not update it, so
     * changing them after construction leaves the id pointing at the old pair.
     */
    @PrimaryKey
    String id;
    String alias;
    int page;

    String jsonString;

    public RealmListData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Works on the caller's Realm and thread and opens and commits its own transaction, so r must
     * not already be inside a transaction. It matches on the alias field, so it removes every page
     * stored for that alias.
     */
    public static void deleteModelsByAliasSync(Realm r, String alias) {

        RealmQuery query = r.where(RealmListData.class);
        r.beginTransaction();
        query.equalTo("alias", alias).
                findAll().
                deleteAllFromRealm();
        r.commitTransaction();
    }

    /**
     * Example: alias "news" and page 2 give "news_2". A null alias is appended by StringBuilder as
     * "null", giving "null_2".
     */
    private static String generateId(String alias, int pageNumber) {
        StringBuilder stringId = new StringBuilder();
        stringId.append(alias).append("_").append(pageNumber);
        return stringId.toString();
    }

    /**
     * Matches on the derived primary key rather than the alias field, so it only finds rows built
     * through the three-argument constructor with the same alias and page. Unlike
     * RealmCateInfoItem.getModelByAlias, it returns the managed object itself, which stays valid
     * only while realm is open and on its thread. No match gives null.
     */
    public static RealmListData getModelByAlias(Realm realm, String alias, int mPage) {

        //Generate Id
        //Find id

        RealmResults<RealmListData> resultsFindFirst = realm.where(RealmListData.class).equalTo("id", generateId(alias, mPage)).findAll();
        if (resultsFindFirst.size() > 0) {
            return resultsFindFirst.get(0);
        }
        return null;
    }

    /**
     * Opens the default Realm and writes inside executeTransaction, which rolls back if the block
     * throws; the finally block closes the instance. copyToRealmOrUpdate inserts a new row or
     * overwrites the one with the same id. A null model is ignored.
     */
    public static void save(final RealmListData model) {
        if (model != null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(model);
                    }
                });
            } finally {
                realm.close();
            }
        }
    }

    /**
     * Same result as save but with manual begin and commit. On a RuntimeException the open
     * transaction is cancelled before rethrowing, so the finally block never closes a Realm that
     * is still mid-transaction.
     */
    public static void saveSync(final RealmListData modelSync) {
        if (modelSync != null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                try {
                    realm.copyToRealmOrUpdate(modelSync);
                    realm.commitTransaction();
                } catch (RuntimeException e) {
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    throw e;
                }
            } finally {
                realm.close();
            }
        }
    }

    public String getAlias() {
        return realmGet$alias();
    }

    public String getJsonString() {
        return realmGet$jsonString();
    }

    public int getPage() {
        return realmGet$page();
    }

    public RealmListData setAlias(String alias) {
        realmSet$alias(alias);
        return this;
    }

    public RealmListData setJsonString(String jsonString) {
        realmSet$jsonString(jsonString);
        return this;
    }

    public RealmListData setPage(int page) {
        realmSet$page(page);
        return this;
    }

    /**
     * Sets the id from generateId first, so an object built here can be saved and later found by
     * getModelByAlias with the same alias and page. The no-argument constructor leaves id null.
     * The injection step matches the no-argument constructor.
     */
    public RealmListData(String alias, int pageNumber, String jsonString) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(generateId(alias, pageNumber));
        realmSet$alias(alias);
        realmSet$page(pageNumber);
        realmSet$jsonString(jsonString);
    }

    @Override
    public String realmGet$alias() {
        return alias;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$jsonString() {
        return jsonString;
    }

    @Override
    public int realmGet$page() {
        return page;
    }

    @Override
    public void realmSet$alias(String alias) {
        this.alias = alias;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$jsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public void realmSet$page(int page) {
        this.page = page;
    }
}
