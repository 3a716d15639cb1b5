package com.calvotro.clover_cloud.models.modules;

import com.calvotro.clover_cloud.models.CSRealmSyncCommitWrapperModel;

import io.realm.annotations.RealmModule;

/**
 * Realm module of the commit queue file (library.commit_wrapper.realm). Not a library module:
 * it is compiled together with the app, whose default module must still be generated.
 */
@RealmModule(classes = {CSRealmSyncCommitWrapperModel.class})
public class CSCommitWarpperModule {
}
