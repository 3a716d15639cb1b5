/*
 * Drives the cloud sync for an app whose synced data is Note rows in its own Realm file. Notes,
 * the presenter, turns notes into commits and applies server commits back. NotesNet supplies the
 * account and sync endpoints, and InitActivity is the screen the presenter opens after the status
 * handshake; the three reach each other through static fields. The test signs up, uploads through
 * the one-page init screen and pushes a recorded save. It then signs out, replaces the local
 * notes, signs in again and picks the server's copy, waiting at each step on the synced counter
 * and the pushing flag.
 */
package com.calvotro.clover_cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calvotro.clover_cloud.helpers.CSCloudSharedPreferencesHelper;
import com.calvotro.clover_cloud.models.CSBaseSyncAttribute;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.CSRealmHolder;
import com.calvotro.clover_cloud.models.CSRealmSyncCommitWrapperModel;
import com.calvotro.clover_cloud.models.CSSyncCommitModel;
import com.calvotro.clover_cloud.models.CSSyncDataModel;
import com.calvotro.clover_cloud.models.CSSyncResponseModel;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.clover_cloud.presenter.CSCloudPresenter;
import com.calvotro.clover_cloud.ui.activity.CSBaseSyncInitActivity;
import com.calvotro.jewel.AppHost;
import com.calvotro.stubserver.StubServer;
import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import okhttp3.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The cloud sync as an app that syncs notes joins it: handshake, the sync-init screen, the full upload, a recorded
 * commit pushed, and a restore from the server after signing in again.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Static because InitActivity is built by Robolectric from an intent and NotesNet is created
     * apart from the presenter, so both reach the shared objects here. The test sets all of them
     * before signing up.
     */
    static Notes presenter;
    static NotesNet net;
    static RealmConfiguration notesRealm;
    /**
     * Set by onAuthTokenLoaded and cleared by NotesNet.clearUserInfo. checkCanPush refuses to push
     * while it is null.
     */
    static volatile String token;
    /**
     * Counts onResponseSyncSuccess calls. The test expects 1 after the upload, 2 after the
     * recorded save and 3 after the restore.
     */
    static volatile int synced;

    /** The caller's synced model. */
    public static class Note extends RealmObject {
        /**
         * The primary key makes copyToRealmOrUpdate overwrite a note with the same id instead of
         * adding a second one.
         */
        @PrimaryKey
        String id;
        String text;

        /**
         * Realm needs a public no-argument constructor to create managed instances.
         */
        public Note() {
        }

        Note(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    public static class NoteAttribute extends CSBaseSyncAttribute {
        @Expose
        String text;
    }

    static class Notes extends CSCloudPresenter {
        Notes() {
            // Model type 1 is the only one given an attribute class, and it matches the "1" that
            // generateCommitModel writes. dealWithResponseCommitsInTransaction casts every
            // non-delete commit's attribute to NoteAttribute, so it relies on this mapping.
            mOnGetClassListener = new OnGetClassListener() {
                @Override
                public Class onGetAttributeClass(int modelType) {
                    return modelType == 1 ? NoteAttribute.class : null;
                }

                @Override
                public Class onGetRelationshipClass(int modelType) {
                    return null;
                }
            };
        }

        /**
         * Exposes the protected recordAllLocalData to InitActivity, passing along the behavior its
         * page chose.
         */
        void initSync(Context context, String behavior) {
            recordAllLocalData(context, behavior);
        }

        @Override
        protected boolean checkCanPush(Context context) {
            return token != null && isSyncEnable();
        }

        @Override
        protected boolean isSyncEnable() {
            return CSCloudSharedPreferencesHelper.isSyncEnable(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onResponseSyncSuccess(Context context, CSSyncResponseModel response) {
            synced++;
        }

        @Override
        public CSSyncCommitModel generateCommitModel(Context context, Realm realm, RealmObject object) {
            Note note = (Note) object;
            NoteAttribute a = new NoteAttribute();
            a.text = note.text;
            // Every call mints a new commit id. committed_at is in whole seconds, so 5999 ms
            // becomes 5.
            return new CSSyncCommitModel().setCommit_id(UUID.randomUUID().toString()).setModel_id(note.id)
                    .setModel_type("1").setSchema_version("1").setCommitted_at(System.currentTimeMillis() / 1000)
                    .setData(new CSSyncDataModel().setAttribute(a));
        }

        @Override
        protected void clearLocalDataInTrans(Context context, Realm realm) {
            // Runs inside the caller's transaction, which Realm's deleteAllFromRealm requires.
            realm.where(Note.class).findAll().deleteAllFromRealm();
        }

        @Override
        protected void startSyncInitActivity(Context context, boolean hasData) {
            InitActivity.open(context, hasData);
        }

        @Override
        protected void dealWithResponseCommitsInTransaction(Context context, Realm realm, List<CSSyncCommitModel> commits) {
            for (CSSyncCommitModel c : commits) {
                // A delete commit removes the note with that model id. Every other commit type
                // upserts the note, so a commit for n1 with text milk replaces any local n1.
                if (CS_SYNC_COMMIT_TYPE_DELETE.equals(c.getCommit_type())) {
                    realm.where(Note.class).equalTo("id", c.getModel_id()).findAll().deleteAllFromRealm();
                } else {
                    realm.copyToRealmOrUpdate(new Note(c.getModel_id(), ((NoteAttribute) c.getData().getAttribute()).text));
                }
            }
        }

        @Override
        protected CSCloudNetController getCloudNetController(Context context) {
            return net;
        }

        @Override
        protected List<Class> getNeedConvertClasses() {
            return null;
        }

        @Override
        protected List<CSSyncCommitModel> getLocalCommitModelList(Context context) {
            List<CSSyncCommitModel> list = new ArrayList<>();
            // Opens its own Realm instance and closes it before returning. The commits stay usable
            // because each note's text was copied into its attribute while the instance was open.
            Realm realm = Realm.getInstance(notesRealm);
            for (Note note : realm.where(Note.class).findAll()) {
                // Every local note becomes a PUT commit, so the list holds one commit per row.
                list.add(generateCommitModel(context, realm, note).setCommit_type(CS_SYNC_COMMIT_TYPE_PUT));
            }
            realm.close();
            return list;
        }

        @Override
        protected void getBitmapByUrlWithoutCacheAsync(int w, int h, String url, CSImageLoadListener listener) {
        }

        /**
         * Gives NotesNet a way to reach the presenter's protected clearUserInfo.
         */
        void signedOut(Context context) {
            clearUserInfo(context);
        }
    }

    static class NotesNet extends CSCloudNetController {
        NotesNet() {
            mContext = RuntimeEnvironment.getApplication();
        }

        @Override protected String getAuthToken() { return token; }
        @Override protected Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override protected String getIcAppVersion() { return "notes-1.0"; }
        @Override protected String getBaseUrlSync() { return "http://service.example/"; }
        @Override protected String getBaseUrlSign() { return null; }
        @Override protected String getBaseUrlUser() { return "http://service.example/api/v1/"; }
        @Override protected Interceptor getInterceptor() { return null; }
        @Override protected void onProSettled(Context context, boolean isPremium) { }
        @Override protected CSCloudPresenter getCloudPresenter() { return presenter; }
        @Override protected void onCookieLoaded(Activity context, String url, String key, String value) { }
        @Override protected void onAuthTokenLoaded(String authToken) { token = authToken; }
        /**
         * Opens a new instance of the notes Realm on every call.
         */
        @Override protected Realm getAppRealm() { return Realm.getInstance(notesRealm); }
        @Override protected String getProductKey() { return null; }
        @Override protected void onRefreshUserFinished(boolean isSuccess, CSUserEntity userEntity) { }
        @Override protected void refreshUI() { }
        @Override protected void onRequestInboxFinished(String body, CSInboxEntity entity) { }

        @Override
        protected void clearUserInfo() {
            presenter.signedOut(getContext());
            token = null;
        }

        @Override
        protected Map<String, String> getDeviceInfo() {
            // A fixed model and device id, so every run reports the same device.
            Map<String, String> m = new HashMap<>();
            m.put("device[device_model]", "Android");
            m.put("device[device_uuid]", "sync-test");
            return m;
        }
    }

    /** The caller's sync-init screen. */
    public static class InitActivity extends CSBaseSyncInitActivity {
        static void open(Context context, boolean hasData) {
            // hasData picks the screen flavour: start when true, startSyncNoCommit when false. A
            // fresh account with no server commits takes the second path.
            if (hasData) {
                start(context, InitActivity.class, InitActivity.class.getName());
            } else {
                startSyncNoCommit(context, InitActivity.class, InitActivity.class.getName());
            }
        }

        @Override
        protected void dealWithBackupJson(String backup, String behavior) {
        }

        @Override
        protected void initSyncData(String behavior) {
            presenter.initSync(this, behavior);
        }
    }

    @Test
    public void initUploadsLocalNotesPushesRecordedOnesAndRestoresThemAfterSignInAgain() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A Realm file of its own, kept apart from the commit queue that CSRealmHolder opens.
        notesRealm = new RealmConfiguration.Builder().name("notes.realm").build();
        presenter = new Notes();
        net = new NotesNet();
        // A random suffix gives each run a new account, so the first handshake finds no commits on
        // the server.
        String name = "sync_" + UUID.randomUUID().toString().substring(0, 8);
        net.signUpWithName(name + "@example.com", name, "secret1");   // as jewel's sign-up passes them: email, user name, password
        AppHost.settle(() -> token != null && CSCloudPresenter.getSignedInUser(app) != null);
        write(new Note("n1", "milk"), new Note("n2", "eggs"));

        // a new account has no commits: the one-page init screen uploads the local notes (local_trump)
        InitActivity screen = openInitScreen(app);
        // Page type 3 is the one-page form, and confirming it starts the upload.
        click(screen, 3, R.id.text_confirm);
        AppHost.settle(() -> synced == 1 && !CSCloudSharedPreferencesHelper.isPushing());
        assertTrue(screen.isFinishing());
        assertTrue(CSCloudSharedPreferencesHelper.isSyncEnable(app));

        // a note recorded afterwards is queued, pushed, and leaves the queue
        Note bread = new Note("n3", "bread");
        write(bread);
        // Queues a save commit for the note already written to the notes Realm. The queue lives in
        // the CSRealmHolder Realm checked below.
        presenter.recordSaveCommit(app, null, bread);
        AppHost.settle(() -> synced == 2 && !CSCloudSharedPreferencesHelper.isPushing());
        Realm queue = new CSRealmHolder().getRealm();
        // An empty queue after the second sync shows that the pushed commit was removed.
        assertEquals(0, CSRealmSyncCommitWrapperModel.getAllModels(queue).size());
        queue.close();

        // signed out and in again with other local notes: the server has commits, so the policy pages show;
        // "cloud" (server_trump) replaces the local notes with the server's
        net.signOutWithToken(token);
        Realm realm = Realm.getInstance(notesRealm);
        // The local notes are wiped and replaced by one stale note, so the final check can tell
        // whether the local or the server copy won.
        realm.executeTransaction(r -> r.where(Note.class).findAll().deleteAllFromRealm());
        realm.close();
        write(new Note("x1", "stale"));
        net.signInWithName(name, "secret1");
        AppHost.settle(() -> token != null && CSCloudPresenter.getSignedInUser(app) != null);
        screen = openInitScreen(app);
        // item_2 on page 1 is the choice that, once confirmed, leaves the server's notes in place
        // of the stale local one.
        click(screen, 0, R.id.text_confirm);
        click(screen, 1, R.id.item_2);
        click(screen, 1, R.id.text_confirm);
        AppHost.settle(() -> synced == 3 && !CSCloudSharedPreferencesHelper.isPushing());

        Map<String, String> notes = new TreeMap<>();
        realm = Realm.getInstance(notesRealm);
        for (Note n : realm.where(Note.class).findAll()) notes.put(n.id, n.text);
        realm.close();
        // A TreeMap sorts by id, so the string is stable. x1 is gone, and n1, n2 and n3 came back
        // from the server.
        assertEquals("{n1=milk, n2=eggs, n3=bread}", notes.toString());
    }

    /** The handshake (PUT u/status.json) makes the presenter start the caller's init screen. */
    private static InitActivity openInitScreen(Application app) {
        net.getUserStatus(null);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the found intent back out, since a Java
        // lambda cannot assign a local variable.
        AppHost.settle(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(InitActivity.class.getName(), started[0].getComponent().getClassName());
        // Building from the caught intent gives the activity whatever the presenter put into that
        // intent.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class, started[0]).setup();
        return controller.get();
    }

    /** Clicks a view of the screen's page of the given type. */
    private static void click(InitActivity screen, int pageType, int viewId) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their ARG_PAGE_TYPE argument, not by their position in the
            // fragment list.
            if (f.getArguments().getInt("ARG_PAGE_TYPE") == pageType) {
                f.getView().findViewById(viewId).performClick();
                AppHost.settle(() -> true);
                return;
            }
        }
        // Fails the test when no attached page has that type, rather than clicking nothing.
        throw new AssertionError("no page of type " + pageType);
    }

    private static void write(Note... notes) {
        Realm realm = Realm.getInstance(notesRealm);
        // One transaction covers all the notes, so copyToRealmOrUpdate inserts new ids and
        // overwrites existing ones together.
        realm.executeTransaction(r -> {
            for (Note n : notes) r.copyToRealmOrUpdate(n);
        });
        realm.close();
    }
}
