/*
 * Realm-stored record of one sync commit: a primary-key commit id, its model id, a creation time,
 * the commit JSON and a push state kept as an int index. Static helpers query, save, delete and
 * change the state of records on a Realm the caller supplies. save writes asynchronously; the
 * other writers commit before returning. PUSH_STATE converts between the stored int and the enum,
 * and unknown numbers read back as WAIT_TO_PUSH. resetState moves PUSHING and PUSHED records back
 * to WAIT_TO_PUSH.
 */
package com.calvotro.clover_cloud.models;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.List;

public class CSRealmSyncCommitWrapperModel extends RealmObject {
    public enum PUSH_STATE {
        WAIT_TO_PUSH(0), PUSHING(1), PUSHED(2), WAIT_TO_PULL(3);
        private int index;
        PUSH_STATE(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
        /**
         * Linear search over the constants. An index with no match, such as 7, falls back to
         * WAIT_TO_PUSH instead of throwing.
         */
        public static PUSH_STATE valueOf(int i) {
            for (PUSH_STATE state: PUSH_STATE.values()) {
                if (state.getIndex() == i)
                    return state;
            }
            return WAIT_TO_PUSH;
        }
    }

    /**
     * Primary key, so copyToRealmOrUpdate in save and saveSync overwrites a record with the same
     * id instead of adding a second one.
     */
    @PrimaryKey
    @Required
    private String commitId;
    @Index
    @Required
    private String modelId;
    private long createTime;
    @Required
    private String jsonString;
    /**
     * Holds PUSH_STATE.getIndex(). It is read through getPushState and matched by this int in the
     * static queries.
     */
    @Index
    private int pushState;

    /**
     * Realm also uses this no-argument constructor. Every new record starts with the current time
     * and WAIT_TO_PUSH.
     */
    public CSRealmSyncCommitWrapperModel() {
        super();
        this.createTime = System.currentTimeMillis();
        this.pushState = PUSH_STATE.WAIT_TO_PUSH.getIndex();
    }

    /**
     * Does nothing when no record has the id. isValid is checked after beginTransaction, which
     * brings the Realm up to date, so a record removed in the meantime is not written.
     */
    public static void changeModelStateById(Realm realm, String commitId, PUSH_STATE pushState) {
        CSRealmSyncCommitWrapperModel model = realm.where(CSRealmSyncCommitWrapperModel.class).equalTo("commitId", commitId).findFirst();
        if (model != null) {
            realm.beginTransaction();
            if (model.isValid()) {
                model.setPushState(pushState);
            }
            realm.commitTransaction();
        }
    }

    /**
     * The size check skips opening a transaction when there is nothing to delete.
     */
    public static void deleteAllModel(Realm realm) {
        final RealmResults<CSRealmSyncCommitWrapperModel> result = realm.where(CSRealmSyncCommitWrapperModel.class).findAll();
        if (result != null && result.size() > 0) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    result.deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * commitId is the primary key, so at most one record matches.
     */
    public static void deleteModelById(Realm realm, String commitId) {
        final RealmResults<CSRealmSyncCommitWrapperModel> result = realm.where(CSRealmSyncCommitWrapperModel.class).equalTo("commitId", commitId).findAll();
        if (result != null && result.size() > 0) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    result.deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Deletes every record whose stored index equals that of pushState, inside a transaction on
     * the calling thread.
     */
    public static void deleteModelByStateSync(Realm realm, PUSH_STATE pushState) {
        RealmResults<CSRealmSyncCommitWrapperModel> results = realm.where(CSRealmSyncCommitWrapperModel.class).equalTo("pushState", pushState.getIndex()).findAll();
        if (results != null && results.size() > 0) {
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Returns live RealmResults typed as a List. The list stays tied to the Realm and shows later
     * changes until the Realm is closed.
     */
    public static List<CSRealmSyncCommitWrapperModel> getAllModels(Realm realm) {
        return realm.where(CSRealmSyncCommitWrapperModel.class).findAll();
    }

    public static List<CSRealmSyncCommitWrapperModel> getAllModelsByState(Realm realm, PUSH_STATE pushState) {
        return realm.where(CSRealmSyncCommitWrapperModel.class).equalTo("pushState", pushState.getIndex()).findAll();
    }

    /**
     * Returns an unmanaged copy made by copyFromRealm, or null for an unknown id. The copy can be
     * read after the Realm closes, but its setters change nothing stored until it is saved again.
     */
    public static CSRealmSyncCommitWrapperModel getModelById(Realm realm, String commitId) {
        RealmResults<CSRealmSyncCommitWrapperModel> results = realm.where(CSRealmSyncCommitWrapperModel.class).equalTo("commitId", commitId).findAll();
        if (results.size() > 0) {
            return realm.copyFromRealm(results.get(0));
        }
        return null;
    }

    /**
     * Opens a transaction even when nothing matches. Records in states 1 and 2 become 0, and
     * records in states 0 and 3 are left as they are.
     */
    public static void resetState(Realm realm) {
        RealmResults<CSRealmSyncCommitWrapperModel> results = realm.where(CSRealmSyncCommitWrapperModel.class)
                .equalTo("pushState", PUSH_STATE.PUSHED.getIndex()).or()
                .equalTo("pushState", PUSH_STATE.PUSHING.getIndex()).findAll();
        realm.beginTransaction();
        for (CSRealmSyncCommitWrapperModel e : results) {
            e.setPushState(PUSH_STATE.WAIT_TO_PUSH);
        }
        realm.commitTransaction();
    }

    /**
     * Returns before the write is done, and the null callbacks mean the caller is never told
     * whether it succeeded.
     */
    public static void save(Realm realm, final CSRealmSyncCommitWrapperModel model) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                r.copyToRealmOrUpdate(model);
            }
        }, null, null);
    }

    /**
     * Blocks until the write commits, so a following query on the same Realm sees the record.
     */
    public static void saveSync(Realm realm, final CSRealmSyncCommitWrapperModel model) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                r.copyToRealmOrUpdate(model);
            }
        });
    }

    public String getCommitId() {
        return commitId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getModelId() {
        return modelId;
    }

    /**
     * Converts the stored int back through valueOf, so an unexpected number reads as WAIT_TO_PUSH.
     */
    public PUSH_STATE getPushState() {
        return PUSH_STATE.valueOf(pushState);
    }

    public CSRealmSyncCommitWrapperModel setCommitId(String commitId) {
        this.commitId = commitId;
        return this;
    }

    public CSRealmSyncCommitWrapperModel setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public CSRealmSyncCommitWrapperModel setJsonString(String jsonString) {
        this.jsonString = jsonString;
        return this;
    }

    public CSRealmSyncCommitWrapperModel setModelId(String modelId) {
        this.modelId = modelId;
        return this;
    }

    /**
     * Stores only the index. A null state throws here.
     */
    public CSRealmSyncCommitWrapperModel setPushState(PUSH_STATE pushState) {
        this.pushState = pushState.getIndex();

        return this;
    }

    /**
     * Runs the no-argument constructor first, so createTime and pushState get their defaults
     * before the ids and JSON are set.
     */
    public CSRealmSyncCommitWrapperModel(String commitId, String modelId, String json) {
        this();
        this.commitId = commitId;
        this.modelId = modelId;
        this.jsonString = json;
    }

}
