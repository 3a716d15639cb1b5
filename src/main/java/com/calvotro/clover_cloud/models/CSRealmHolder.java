/*
 * Builds one Realm configuration, limited to CSCommitWarpperModule and stored under the file name
 * below, and opens Realm instances with it on request.
 */
package com.calvotro.clover_cloud.models;

import com.calvotro.clover_cloud.models.modules.CSCommitWarpperModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class CSRealmHolder {
    private final RealmConfiguration mRealmConfig;

    public CSRealmHolder() {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder().modules(new CSCommitWarpperModule());

        mRealmConfig = builder.name("library.commit_wrapper.realm").build();
    }

    public Realm getRealm() {
        // Each call returns a Realm from Realm.getInstance, which the caller must close.
        return Realm.getInstance(mRealmConfig);
    }
}
