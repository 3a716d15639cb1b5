/*
 * Drives cloud sync for a Realm-backed app. Subclasses supply the data-specific hooks. The shared
 * code turns Realm objects into commit models, queues them as JSON in a Realm table of commit
 * wrappers, and pushes the waiting ones through the net controller, page by page. Server replies
 * are parsed by the response Gson and applied by dealWithResponseResult in one worker-thread
 * transaction, which then deletes pushed wrappers and stores the new sync time. Static helpers
 * keep the encrypted auth token, the signed-in user and the inbox cache in shared preferences, and
 * wrap payloads with CLHaze. A pushing flag and a pagination id held by the preferences helper
 * coordinate overlapping and multi-page pushes.
 */
package com.calvotro.clover_cloud.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringDef;
import androidx.core.content.FileProvider;

import com.calvotro.clhaze.CLHaze;
import com.calvotro.clover_cloud.R;
import com.calvotro.clover_cloud.annotations.NeedConvertToInt;
import com.calvotro.clover_cloud.helpers.CSBooleanSerializer;
import com.calvotro.clover_cloud.helpers.CSCloudSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.CSThreadpoolHelper;
import com.calvotro.clover_cloud.helpers.CSKeyStoreHelper;
import com.calvotro.clover_cloud.models.CSBaseSyncAttribute;
import com.calvotro.clover_cloud.models.CSBaseSyncRelationship;
import com.calvotro.clover_cloud.models.CSInboxEntity;
import com.calvotro.clover_cloud.models.CSRealmHolder;
import com.calvotro.clover_cloud.models.CSRealmSyncCommitWrapperModel;
import com.calvotro.clover_cloud.models.CSSyncCommitModel;
import com.calvotro.clover_cloud.models.CSSyncDataModel;
import com.calvotro.clover_cloud.models.CSSyncPushModel;
import com.calvotro.clover_cloud.models.CSSyncResponseModel;
import com.calvotro.clover_cloud.models.message.CSMessageInbox;
import com.calvotro.clover_cloud.models.user_entities.CSUserEntity;
import com.calvotro.clover_cloud.net.CSCloudNetController;
import com.calvotro.clover_cloud.ui.CSCloudHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Subclasses decide when pushing is allowed and how commits map to their own Realm models. This
 * class owns queueing, paging, JSON conversion and applying the response.
 */
public abstract class CSCloudPresenter {

    /**
     * Static and built lazily by getCommitDataGson, so the first instance that calls it fixes the
     * converters for all instances, including which listener and convert-class list they read.
     */
    private static Gson commitGson;
    /**
     * Static and built lazily by getSyncResponseGson; its deserializer reads the listener of the
     * instance that first built it.
     */
    private static Gson responseGson;

    /**
     * Maps a numeric model type to the attribute and relationship classes used to parse commit
     * data. When it is null, the response parser drops every commit that carries data, and the
     * commit parser leaves data empty.
     */
    protected OnGetClassListener mOnGetClassListener;

    /**
     * Created lazily by getCSRealmHolder; every Realm taken from it in this class is closed by the
     * code that opened it.
     */
    private CSRealmHolder mCSRealmHolder;

    /**
     * Migration policies passed through pushSyncData into the push body; recordAllLocalData also
     * uses them to decide whether to rebuild the local queue.
     */
    public static final String CS_SYNC_MIGRATION_POLICY_MERGE = "merge";
    public static final String CS_SYNC_MIGRATION_POLICY_LOCAL_TRUMP = "local_trump";
    public static final String CS_SYNC_MIGRATION_POLICY_SERVER_TRUMP = "server_trump";

    /**
     * Commit types that recordCommitInner writes onto every generated commit, replacing whatever
     * generateCommitModel set.
     */
    public static final String CS_SYNC_COMMIT_TYPE_PUT = "PUT";
    public static final String CS_SYNC_COMMIT_TYPE_DELETE = "DELETE";
    public static final String CS_SYNC_COMMIT_TYPE_PATCH = "PATCH";


    /**
     * Source-retention annotation, so it only restricts which strings are accepted where it is
     * applied at compile time and lint time.
     */
    @StringDef({CS_SYNC_COMMIT_TYPE_PUT, CS_SYNC_COMMIT_TYPE_DELETE, CS_SYNC_COMMIT_TYPE_PATCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommitType {
    }

    /**
     * Gate checked by pushLocalCommit and checkAndPushLocalCommit before any push is scheduled.
     */
    protected abstract boolean checkCanPush(Context context);

    /**
     * When false, clearUserInfo keeps the last sync time and the queued commit wrappers.
     */
    protected abstract boolean isSyncEnable();

    /**
     * Called last in a successful dealWithResponseResult, after the transaction commits, pushed
     * wrappers are deleted and both sync times are stored.
     */
    protected abstract void onResponseSyncSuccess(Context context, CSSyncResponseModel response);

    /**
     * Builds one commit on the caller's thread with the caller's Realm. Its commit type is
     * overwritten right after by recordCommitInner.
     */
    public abstract CSSyncCommitModel generateCommitModel(Context context, Realm realm, RealmObject object);

    /**
     * Runs inside the worker-thread transaction that dealWithResponseResult opened, before any
     * server commit is applied, so a failure rolls the wipe back too.
     */
    protected abstract void clearLocalDataInTrans(Context context, Realm realm);

    /**
     * Reached only for a response with both u and server blocks, server status 1 and a signed-in
     * user; hasData is the u block's has_commits flag.
     */
    protected abstract void startSyncInitActivity(Context context, boolean hasData);

    /**
     * Runs inside a transaction that the caller begins and commits. It may be called twice per
     * response, the second time with only the commits re-applied for models that still wait
     * locally.
     */
    protected abstract void dealWithResponseCommitsInTransaction(Context context, Realm realm, List<CSSyncCommitModel> commits);

    /**
     * Supplies the controller that sends push bodies and uploads avatar and cover bitmaps.
     */
    protected abstract CSCloudNetController getCloudNetController(Context context);

    /**
     * Classes whose NeedConvertToInt fields the commit Gson writes as 1 or 0. This is read only
     * once, when commitGson is first built.
     */
    protected abstract List<Class> getNeedConvertClasses();

    /**
     * Full snapshot of local data as commits. recordAllLocalData uses it to replace the whole
     * queue.
     */
    protected abstract List<CSSyncCommitModel> getLocalCommitModelList(Context context);

    /**
     * Loads a bitmap scaled to at most the given size; dealWithAvatarActivityResult asks for 1000
     * by 1000 for avatars and 1600 by 1600 for covers.
     */
    protected abstract void getBitmapByUrlWithoutCacheAsync(int targetWidth, int targetHeight, String url, CSImageLoadListener listener);

    public static String getIcLocale(Context context) {
        return context.getString(R.string.cs_ic_locale);
    }

    /**
     * Local time is in milliseconds and sync time in seconds. Integer division drops the
     * remainder: 1700000000123 becomes 1700000000, and converting back gives 1700000000000.
     */
    public static long localTimeToSyncTime(long localTime) {
        return localTime / 1000;
    }

    public static long syncTimeToLocalTime(long syncTime) {
        return syncTime * 1000;
    }

    /**
     * Shifts by one so local 0 becomes sync 1; syncMonthToLocalMonth reverses it.
     */
    public static int localMonthToSyncMonth(int localMonth) {
        return localMonth + 1;
    }

    public static int syncMonthToLocalMonth(int syncMonth) {
        return syncMonth - 1;
    }

    /**
     * Reads the stored token and decrypts it with the keystore alias that setAuthToken uses. Any
     * exception from the keystore helper is printed and null is returned.
     */
    public static String getCachedUserToken(Context context) {

        String ret = null;
        SharedPreferences sharedPreferences = CSCloudSharedPreferencesHelper.getUserPreference(context);
        ret = sharedPreferences.getString(CSCloudSharedPreferencesHelper.CS_PREFERENCE_KEY_AUTH_TOKEN, null);

        try {
            CSKeyStoreHelper csKeyStoreHelper = CSKeyStoreHelper.getInstance(context, "clover_auth_token");
            return csKeyStoreHelper.decryptString(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setAuthToken(Context context, String token) {

        // A null context stores nothing.
        if (context == null) return;

        try {
            // Same alias that getCachedUserToken decrypts with.
            CSKeyStoreHelper csKeyStoreHelper = CSKeyStoreHelper.getInstance(context, "clover_auth_token");
            token = csKeyStoreHelper.encryptString(token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = CSCloudSharedPreferencesHelper.getUserPreference(context);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putString(CSCloudSharedPreferencesHelper.CS_PREFERENCE_KEY_AUTH_TOKEN, token);
        // apply updates the in-memory preferences at once and writes to disk later, so
        // getCachedUserToken sees the new value straight away.
        localEditor.apply();
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or null for a null context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) return null;

        String deviceid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceid;
    }

    /**
     * Raw JSON under the key user, as written by saveUserInfo; null when nothing has been saved or
     * clearUserInfo has run.
     */
    public static String getSignedInUserRawJson(Context context) {
        SharedPreferences sharedPreferences = CSCloudSharedPreferencesHelper.getUserPreference(context);

        return sharedPreferences.getString("user", null);
    }

    /**
     * Parses again on each call. Other code uses a null result as the not-signed-in check, for
     * example dealWithCommitModel and dealWithResponseResult.
     */
    public static CSUserEntity getSignedInUser(Context context) {
        String jsonStr = getSignedInUserRawJson(context);
        if (jsonStr != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, CSUserEntity.class);
        } else {
            return null;
        }
    }

    /**
     * Returns null when no inbox JSON is stored or when Gson yields no entity; otherwise it wraps
     * the parsed entity.
     */
    public static CSMessageInbox getInboxCache(Context context) {

        SharedPreferences sharedPreferences = CSCloudSharedPreferencesHelper.getInboxPreference(context);
        String jsonString = sharedPreferences.getString(CSCloudSharedPreferencesHelper.CS_PREFERENCE_KEY_INBOX, null);

        CSMessageInbox messageInbox = null;

        if (jsonString != null) {
            Gson gson = new Gson();
            CSInboxEntity inboxEntity = gson.fromJson(jsonString, CSInboxEntity.class);
            if (inboxEntity != null) {
                messageInbox = new CSMessageInbox(inboxEntity);
            }
        }

        return messageInbox;
    }

    /**
     * A null user writes nothing, so the previously stored user stays. Only clearUserInfo removes
     * it.
     */
    public static void saveUserInfo(Context context, CSUserEntity user) {
        String jsonStr = null;

        if (user == null) {
            jsonStr = null;
        } else {
            Gson gson = new Gson();
            jsonStr = gson.toJson(user);
        }

        if (jsonStr != null) {
            SharedPreferences sharedPreferences = CSCloudSharedPreferencesHelper.getUserPreference(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user", jsonStr);
            editor.apply();
        }
    }

    /**
     * Uses the default tag, the same one decodeDataToByte hard-codes.
     */
    public static byte[] encodeData(String json, long timestamp, boolean deflateFlag) {
        return encodeData(json, "cloud_sync", timestamp, deflateFlag);
    }

    /**
     * Converts the JSON to UTF-8, optionally deflates it, then passes it to CLHaze.encode with the
     * timestamp as a decimal string. Any exception, including a null json, is printed and null is
     * returned.
     */
    public static byte[] encodeData(String json, String tag, long timestamp, boolean deflateFlag) {
        byte[] retByte = null;
        try {
            retByte = CLHaze.encode(tag, deflateFlag ? CLHaze.Deflate(json.getBytes("UTF-8")) : json.getBytes("UTF-8"), String.valueOf(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retByte;
    }

    /**
     * Decodes the body only when the CL-SYNC-Time header is present; otherwise it returns the body
     * text unchanged. The header is parsed as an int and passed to decodeDataToByte. The result is
     * null when decoding fails.
     */
    public static String decodeData(Response<ResponseBody> response) throws IOException {
        String timestamp = response.headers().get("CL-SYNC-Time");
        byte[] bytes = null;
        if (timestamp != null) {
            // Reading the body bytes consumes the one-shot OkHttp body, so this response cannot be
            // read again.
            bytes = decodeDataToByte(response.body().bytes(), Integer.valueOf(timestamp));
        } else {
            return response.body().string();
        }

        String ret = null;

        if (bytes != null) {
            try {
                ret = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A null tag falls back to the default tag. The decoded bytes are always inflated, so this
     * pairs with payloads encoded with deflateFlag true. Any failure gives null.
     */
    public static String decodeData(byte[] cipherText, int timestamp, String theStr) {
        String ret = null;

        byte[] bytes = null;

        try {
            bytes = CLHaze.Inflate(
                    CLHaze.decode(theStr == null ? "cloud_sync" : theStr, cipherText, CLHaze.getApiSalt(timestamp))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bytes != null) {
            try {
                ret = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Same as the three-argument decodeData with the default tag, but returns raw bytes for
     * decodeData(Response) to convert.
     */
    public static byte[] decodeDataToByte(byte[] cipherText, int timestamp) {
        byte[] bytes = null;

        try {
            bytes = CLHaze.Inflate(
                    CLHaze.decode("cloud_sync", cipherText, CLHaze.getApiSalt(timestamp))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Callback for getBitmapByUrlWithoutCacheAsync.
     */
    public interface CSImageLoadListener {
        void onSuccess(Bitmap bitmap);
    }

    /**
     * Handles three request codes. The avatar pick at 11 is saved to a cache file and sent to crop
     * with request code 13. Code 13 reloads that same file and uploads it. The cover pick at 12 is
     * uploaded directly. Only code 13 checks resultCode; 11 and 12 just stop when the intent or
     * its Uri is null.
     */
    public void dealWithAvatarActivityResult(final Activity activity, int requestCode, int resultCode, Intent data, String authority) {

        switch (requestCode) {

            // image picked for the avatar: cache it and start cropping
            case 11:
                if (data != null) {
                    final Uri originalUri = data.getData();
                    if (originalUri == null) {
                        break;
                    }
                    getBitmapByUrlWithoutCacheAsync(1000, 1000, originalUri.toString(), bitmap -> {
                        // This file name is shared with case 13: the crop writes into it and case
                        // 13 reads it back.
                        File dstFile = CSCloudHelper.getCacheFileByName("cache_avatar", activity);
                        CSCloudHelper.saveBitmap(bitmap, dstFile);
                        Uri fileUri = Uri.fromFile(dstFile);
                        // Wraps the file in a FileProvider content Uri so the crop screen can open
                        // it. The authority must match a provider declared in the manifest, or
                        // getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(activity, authority, new File(fileUri.getEncodedPath()));
                        // Input and output are the same Uri, so the crop overwrites the cached
                        // file in place, and code 13 routes the result back here.
                        CSCloudHelper.startCrop(activity, uri, uri, 13);

                    });

                }
                break;

            // image picked for the cover
            case 12:
                if (data != null) {
                    final Uri originalUri = data.getData();
                    if (originalUri == null) {
                        break;
                    }
                    getBitmapByUrlWithoutCacheAsync(1600, 1600, originalUri.toString(), bitmap -> {
                        getCloudNetController(activity).updateCover(bitmap);
                    });
                }
                break;

            // crop finished: upload the cropped avatar
            case 13:
                // Any result other than cancel reloads the cached avatar file and uploads it.
                if (resultCode != Activity.RESULT_CANCELED) {
                    getBitmapByUrlWithoutCacheAsync(1000, 1000, Uri.fromFile(CSCloudHelper.getCacheFileByName("cache_avatar", activity)).toString(), bitmap -> {
                        getCloudNetController(activity).updateAvatar(bitmap);
                    });
                }
                break;

        }
    }

    /**
     * Does nothing without a signed-in user or with a null or empty list. Otherwise a pool thread
     * stores each commit as a wrapper and then asks for a push, so the push sees the whole batch.
     */
    public void dealWithCommitModel(final Context context, final List<CSSyncCommitModel> commitModelList) {

        if (getSignedInUser(context) == null) {
            return;
        }

        if (commitModelList != null && commitModelList.size() > 0) {
            CSThreadpoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Realm realm = getCSRealmHolder().getRealm();
                    // A fresh Gson that honours only @Expose, not the commit Gson, serializes each
                    // commit here.
                    Gson clGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    for (CSSyncCommitModel localCommitModel : commitModelList) {
                        // The wrapper keeps commit id and model id beside the JSON.
                        // dealWithResponseResult matches server commits against that model id.
                        CSRealmSyncCommitWrapperModel localCSSyncCommitModel = new CSRealmSyncCommitWrapperModel(localCommitModel.getCommit_id(), localCommitModel.getModel_id(), clGson.toJson(localCommitModel));
                        CSRealmSyncCommitWrapperModel.saveSync(realm, localCSSyncCommitModel);
                    }
                    // pushLocalCommit only schedules work on the pool, so closing the Realm right
                    // after does not cut the push short.
                    pushLocalCommit(context);
                    realm.close();
                }
            });
        }
    }

    /**
     * Clears the whole user preference file, which holds both the token and the user JSON, but
     * only the inbox key in the inbox file.
     */
    protected void clearUserInfo(Context context) {
        CSCloudSharedPreferencesHelper.getUserPreference(context).edit().clear().apply();
        CSCloudSharedPreferencesHelper.getInboxPreference(context).edit().remove(CSCloudSharedPreferencesHelper.CS_PREFERENCE_KEY_INBOX).apply();
        if (isSyncEnable()) {
            // With sync on, the next push sends "0" as last_synced, and every queued wrapper is
            // deleted through a Realm opened on the caller's thread.
            CSCloudSharedPreferencesHelper.setLastSyncTimeString(context, "0");

            Realm realm = getCSRealmHolder().getRealm();
            CSRealmSyncCommitWrapperModel.deleteAllModel(realm);
            realm.close();
        }
    }

    /**
     * Counts waiting wrappers in the caller's Realm and pushes with merge only when at least one
     * exists and pushing is allowed.
     */
    public void checkAndPushLocalCommit(Context context, Realm realm) {
        if (checkCanPush(context) && CSRealmSyncCommitWrapperModel.getAllModelsByState(realm, CSRealmSyncCommitWrapperModel.PUSH_STATE.WAIT_TO_PUSH).size() > 0) {
            pushSyncData(context, CSCloudPresenter.CS_SYNC_MIGRATION_POLICY_MERGE, false);
        }
    }

    /**
     * Unlike checkAndPushLocalCommit, this does not check the queue. With nothing waiting,
     * pushSyncData still sends a body with an empty commit list.
     */
    public void pushLocalCommit(Context context) {

        if (checkCanPush(context)) {

            pushSyncData(context, CSCloudPresenter.CS_SYNC_MIGRATION_POLICY_MERGE, false);

        }
    }

    /**
     * realm is used to read wrapper states and delete pushed wrappers. workerThreadRealm applies
     * server commits inside transactions. commmits is the parsed commit list, and this method
     * empties it.
     */
    public void dealWithResponseResult(final Context context, Realm realm, final Realm workerThreadRealm, CSSyncResponseModel csSyncResponseModel, List<CSSyncCommitModel> commmits) {
        if (csSyncResponseModel == null) return;

        // A reply carrying both u and server blocks only stores the upload page size and may open
        // the init screen. Its commits are not applied and the sync time is not advanced.
        if (csSyncResponseModel.getU() != null && csSyncResponseModel.getServer() != null) {

            // Stored before the status check, so the page size is kept even when the status is not
            // 1.
            CSCloudSharedPreferencesHelper.setUploadPerPage(context, csSyncResponseModel.getServer().getUpload_per_page());
            if (csSyncResponseModel.getServer().getStatus() != 1) return;

            if (CSCloudPresenter.getSignedInUser(context) != null) {
                startSyncInitActivity(context, csSyncResponseModel.getU().isHas_commits());
            }
            return;
        }

        // Restore wipe and commit application share one transaction. Any Throwable cancels it, so
        // neither persists. hasError then skips the rest, which keeps pushed wrappers and the old
        // sync time.
        boolean hasError = false;
        try {
            workerThreadRealm.beginTransaction();

            if (csSyncResponseModel.isRestore()) {
                clearLocalDataInTrans(context, workerThreadRealm);
            }

            dealWithResponseCommitsInTransaction(context, workerThreadRealm, commmits);

            workerThreadRealm.commitTransaction();

        } catch (Throwable e) {
            hasError = true;
            // Empties the caller's list on failure too.
            if (commmits != null) commmits.clear();
            if (workerThreadRealm.isInTransaction()) workerThreadRealm.cancelTransaction();
        }

        if (!hasError) {

            /*
            Special Case, just in case because of local model commit state is error, but data is not commit.
             */
            List<CSRealmSyncCommitWrapperModel> localSaveCommitWrapperModelList = CSRealmSyncCommitWrapperModel.getAllModelsByState(realm, CSRealmSyncCommitWrapperModel.PUSH_STATE.WAIT_TO_PUSH);
            // Re-applies server commits whose model still has a waiting local wrapper. For
            // example, if the server returns commits for models A and B and only B waits locally,
            // a second transaction applies just B's commit. The cast requires getAllModelsByState
            // to return RealmResults.
            if (localSaveCommitWrapperModelList.size() > 0 && commmits != null && commmits.size() > 0) {
                List<CSSyncCommitModel> dataCommitList = new ArrayList<>();
                for (CSSyncCommitModel commit : commmits) {
                    if (((RealmResults<CSRealmSyncCommitWrapperModel>) localSaveCommitWrapperModelList).where().equalTo("modelId", commit.getModel_id()).count() > 0) {
                        dataCommitList.add(commit);
                    }
                }
                if (dataCommitList.size() > 0) {
                    workerThreadRealm.beginTransaction();
                    dealWithResponseCommitsInTransaction(context, workerThreadRealm, dataCommitList);
                    workerThreadRealm.commitTransaction();
                }
            }

            // Empties the caller's list after use.
            if (commmits != null) commmits.clear();

            // Pushed wrappers are deleted only after the response has been applied; wrappers still
            // waiting stay for the next push.
            CSRealmSyncCommitWrapperModel.deleteModelByStateSync(realm, CSRealmSyncCommitWrapperModel.PUSH_STATE.PUSHED);


            // Stores the exact text of last_synced built by the response deserializer;
            // pushSyncData sends it back as last_synced.
            CSCloudSharedPreferencesHelper.setLastSyncTimeString(context,
                    csSyncResponseModel.getLastSyncedString());

            // Device wall-clock time in milliseconds, kept apart from the server's sync string.
            CSCloudSharedPreferencesHelper.setLastSyncTime(context, System.currentTimeMillis());

            onResponseSyncSuccess(context, csSyncResponseModel);
        }
    }


    /**
     * Returns without work for a null context or policy. Except under server_trump, a pool thread
     * replaces the whole queue with a fresh snapshot of local data. It then pushes with the given
     * policy and unique set to true.
     */
    protected void recordAllLocalData(final Context context, final String migrationPolicy) {

        if (context == null || migrationPolicy == null) return;

        CSThreadpoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = getCSRealmHolder().getRealm();
                // Brings this worker Realm up to the latest version before the queue is deleted
                // and rebuilt.
                realm.refresh();

                if (!migrationPolicy.equals(CS_SYNC_MIGRATION_POLICY_SERVER_TRUMP)) {
                    List<CSSyncCommitModel> commitModelList = getLocalCommitModelList(context);

                    // The commit Gson is used here, so NeedConvertToInt fields in the stored JSON
                    // are already 1 or 0.
                    Gson clGson = getCommitDataGson();

                    // Clearing first leaves the queue holding exactly the snapshot, with no
                    // earlier commits duplicated.
                    CSRealmSyncCommitWrapperModel.deleteAllModel(realm);

                    for (CSSyncCommitModel localCommitModel : commitModelList) {
                        CSRealmSyncCommitWrapperModel localCSSyncCommitModel = new CSRealmSyncCommitWrapperModel(localCommitModel.getCommit_id(), localCommitModel.getModel_id(), clGson.toJson(localCommitModel));
                        CSRealmSyncCommitWrapperModel.saveSync(realm, localCSSyncCommitModel);
                    }

                }

                // Under server_trump the queue is left as it was, so whatever is already waiting
                // is pushed.
                pushSyncData(context, migrationPolicy, true);

                realm.close();
            }
        });

    }

    /**
     * Builds each commit on the caller's thread, overriding its type. dealWithCommitModel then
     * stores and pushes them on the pool, and only for a signed-in user. A null context does
     * nothing; an empty list is ignored there.
     */
    protected <T extends RealmObject> void recordCommitInner(Context context, Realm realm, List<T> objects, String commitType) {
        if (context == null) return;

        List<CSSyncCommitModel> commitModelList = new ArrayList<>();
        for (T object : objects) {
            CSSyncCommitModel commitModel = generateCommitModel(context, realm, object);
            commitModel.setCommit_type(commitType);
            commitModelList.add(commitModel);
        }
        dealWithCommitModel(context, commitModelList);
    }

    protected <T extends RealmObject> void recordDeleteCommitInner(Context context, Realm realm, List<T> objects) {
        recordCommitInner(context, realm, objects, CS_SYNC_COMMIT_TYPE_DELETE);
    }

    protected <T extends RealmObject> void recordPatchCommitInner(Context context, Realm realm, List<T> objects) {
        recordCommitInner(context, realm, objects, CS_SYNC_COMMIT_TYPE_PATCH);
    }

    /**
     * Wraps a single object in a list so it follows the same PUT path.
     */
    public void recordSaveCommit(Context context, Realm realm, RealmObject object) {
        List<RealmObject> objects = new ArrayList<>();
        objects.add(object);
        recordSaveCommits(context, realm, objects);
    }

    public <T extends RealmObject> void recordSaveCommits(Context context, Realm realm, List<T> objects) {
        recordCommitInner(context, realm, objects, CS_SYNC_COMMIT_TYPE_PUT);
    }

    /**
     * Passes needRequestNextPage true, which skips the pushing-flag check and the standby
     * handling.
     */
    public void pushSyncDataNextPage(Context context, String migrationPolicy, boolean unique) {
        pushSyncData(context, migrationPolicy, unique, true);
    }

    protected void pushSyncData(Context context, String migrationPolicy, boolean unique) {
        pushSyncData(context, migrationPolicy, unique, false);
    }

    // policy: merge or server_trump or local_trump
    protected void pushSyncData(final Context context, final String migrationPolicy, final boolean unique, final boolean needRequestNextPage) {

        if (!needRequestNextPage) {
            synchronized (CSCloudPresenter.class) {
                if (CSCloudSharedPreferencesHelper.isPushing()) {
                    CSCloudSharedPreferencesHelper.setIsStandBy(true);
                    return;
                }
                CSCloudSharedPreferencesHelper.setIsPushing(true);
                CSCloudSharedPreferencesHelper.setIsStandBy(false);
            }
        }

        CSThreadpoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Set again on the worker so next-page calls, which skip the locked block, also
                // mark pushing.
                CSCloudSharedPreferencesHelper.setIsPushing(true);
                Realm realm = getCSRealmHolder().getRealm();

                CSSyncPushModel csSyncPushModel = new CSSyncPushModel();
                int dataLimit = CSCloudSharedPreferencesHelper.getUploadPerPage(context);
                // A stored page size of 0 falls back to 1000.
                if (dataLimit == 0) dataLimit = 1000;
                List<CSRealmSyncCommitWrapperModel> realmSyncCommitModelList;
                String paginationId = CSCloudSharedPreferencesHelper.getPaginationId();

                // resetState runs only when no pagination id is stored, at the start of a fresh
                // push, never between pages.
                if (paginationId == null) {
                    CSRealmSyncCommitWrapperModel.resetState(realm);
                }
                realmSyncCommitModelList = CSRealmSyncCommitWrapperModel.getAllModelsByState(realm, CSRealmSyncCommitWrapperModel.PUSH_STATE.WAIT_TO_PUSH);
                // With a limit of 1000 and 2500 waiting wrappers, this page sends the first 1000
                // with per_page 0. On the first cut page it creates and stores a random pagination
                // id. The policy is also stored.
                if (realmSyncCommitModelList.size() > dataLimit) {
                    realmSyncCommitModelList = realmSyncCommitModelList.subList(0, dataLimit);
                    csSyncPushModel.setPer_page(0);

                    if (paginationId == null) {
                        paginationId = generateRandomId();
                        CSCloudSharedPreferencesHelper.setPaginationId(paginationId);
                    }
                    CSCloudSharedPreferencesHelper.setMigrationPolicy(migrationPolicy);
                    csSyncPushModel.setPagination_id(paginationId);
                } else {
                    // The list fits, but a pagination id is stored, so this is the final page: it
                    // is sent with finish set and the stored id cleared.
                    if (paginationId != null) {
                        csSyncPushModel.setPagination_id(paginationId);
                        csSyncPushModel.setPagination_finish(true);
                        CSCloudSharedPreferencesHelper.setPaginationId(null);
                    }
                }

                List<CSSyncCommitModel> syncCommitModelList = new ArrayList<>();
                List<String> commitIds = new ArrayList<>();

                Gson gson = getCommitDataGson();
                for (CSRealmSyncCommitWrapperModel realmSyncCommitModel : realmSyncCommitModelList) {
                    String commitJsonString = realmSyncCommitModel.getJsonString();

                    // A wrapper whose JSON fails to parse is dropped from both lists, so its
                    // commit id is not sent.
                    try {
                        CSSyncCommitModel syncCommitModel = gson.fromJson(commitJsonString, CSSyncCommitModel.class);

                        syncCommitModelList.add(syncCommitModel);
                        // Commit ids stay in the same order as the commits; the net controller
                        // receives both.
                        commitIds.add(realmSyncCommitModel.getCommitId());
                    } catch (Exception e) {

                    }
                }

                // Sends the stored sync string, which clearUserInfo resets to "0".
                csSyncPushModel.setLast_synced(CSCloudSharedPreferencesHelper.getLastSyncTimeString(context));
                csSyncPushModel.setCommits(syncCommitModelList);
                csSyncPushModel.setMigration_policy(migrationPolicy);
                csSyncPushModel.setUnique(unique);
                // The commit Gson serializes the whole body, so registered classes get their
                // NeedConvertToInt fields written as 1 or 0.
                String pushJson = gson.toJson(csSyncPushModel);
                getCloudNetController(context).pushSyncData(pushJson, commitIds);
                realm.close();
            }
        });

    }

    public void requestDataByPage(Context context, int page) {
        Gson gson = new Gson();
        CSSyncPushModel csSyncPushModel = new CSSyncPushModel();
        csSyncPushModel.setLast_synced(CSCloudSharedPreferencesHelper.getLastSyncTimeString(context));
        csSyncPushModel.setCommits(null);
        csSyncPushModel.setMigration_policy(CSCloudPresenter.CS_SYNC_MIGRATION_POLICY_MERGE);
        csSyncPushModel.setUnique(false);
        csSyncPushModel.setPage(page);
        getCloudNetController(context).pushSyncData(gson.toJson(csSyncPushModel), null);
    }

    /**
     * Random UUID used as the pagination id shared by all pages of one paged push.
     */
    private static String generateRandomId() {
        return UUID.randomUUID().toString();
    }


    /**
     * Created lazily on first use; callers close each Realm they take from it.
     */
    private CSRealmHolder getCSRealmHolder() {
        if (mCSRealmHolder == null) {
            mCSRealmHolder = new CSRealmHolder();
        }
        return mCSRealmHolder;
    }

    public Gson getSyncResponseGson() {
        if (responseGson == null) {
            responseGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().
                    registerTypeAdapter(Boolean.class, new CSBooleanSerializer()).
                    registerTypeAdapter(boolean.class, new CSBooleanSerializer()).
                    registerTypeAdapter(CSSyncResponseModel.class, new JsonDeserializer<CSSyncResponseModel>() {
                        @Override
                        public CSSyncResponseModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                            // Built on every deserialize call, and unlike the outer Gson it parses
                            // all fields.
                            Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, new CSBooleanSerializer()).
                                    registerTypeAdapter(boolean.class, new CSBooleanSerializer()).
                                    create();

                            CSSyncResponseModel csSyncResponseBean = new CSSyncResponseModel();

                            if (json.getAsJsonObject().get("u") != null) {
                                CSSyncResponseModel.CSUEntity CSUEntity = gson.fromJson(json.getAsJsonObject().get("u"), CSSyncResponseModel.CSUEntity.class);
                                csSyncResponseBean.setU(CSUEntity);
                            }
                            if (json.getAsJsonObject().get("server") != null) {
                                CSSyncResponseModel.CSServerEntity server = gson.fromJson(json.getAsJsonObject().get("server"), CSSyncResponseModel.CSServerEntity.class);
                                csSyncResponseBean.setServer(server);
                            }

                            // An explicit JSON null becomes 0; an absent key leaves the field
                            // untouched. total_pages follows the same rule.
                            if (json.getAsJsonObject().get("next_page") != null) {
                                if (json.getAsJsonObject().get("next_page").isJsonNull()) {
                                    csSyncResponseBean.setNext_page(0);
                                } else {
                                    csSyncResponseBean.setNext_page(gson.fromJson(json.getAsJsonObject().get("next_page"), Integer.class));
                                }
                            }

                            if (json.getAsJsonObject().get("total_pages") != null) {
                                if (json.getAsJsonObject().get("total_pages").isJsonNull()) {
                                    csSyncResponseBean.setTotal_pages(0);
                                } else {
                                    csSyncResponseBean.setTotal_pages(gson.fromJson(json.getAsJsonObject().get("total_pages"), Integer.class));
                                }
                            }

                            // An absent or null last_commit_id leaves the field unset.
                            if (json.getAsJsonObject().get("last_commit_id") != null) {
                                if (!json.getAsJsonObject().get("last_commit_id").isJsonNull()) {
                                    csSyncResponseBean.setLast_commit_id(json.getAsJsonObject().get("last_commit_id").getAsString());
                                }
                            }

                            // Read twice. As a long, 1700000000.5 becomes 1700000000. Through
                            // BigDecimal, the string keeps the exact text, "1700000000.5", which
                            // is what gets stored and sent back.
                            if (json.getAsJsonObject().get("last_synced") != null) {
                                csSyncResponseBean.setLast_synced(json.getAsJsonObject().get("last_synced").getAsLong());

                                csSyncResponseBean.setLastSyncedString(String.valueOf(json.getAsJsonObject().get("last_synced").getAsBigDecimal()));
                            }

                            if (json.getAsJsonObject().get("restore_from_local") != null) {
                                csSyncResponseBean.setRestore_from_local(json.getAsJsonObject().get("restore_from_local").getAsBoolean());
                            }

                            if (json.getAsJsonObject().get("restore") != null) {
                                csSyncResponseBean.setRestore(json.getAsJsonObject().get("restore").getAsBoolean());
                            }
                            // Without a commits key the setter is not called; with one, even an
                            // empty array yields a set, empty list.
                            JsonArray jsonArray = null;
                            if (json.getAsJsonObject().get("commits") != null) {
                                jsonArray = json.getAsJsonObject().get("commits").getAsJsonArray();
                            }
                            ArrayList<CSSyncCommitModel> commitsList = new ArrayList<>();
                            if (jsonArray != null) {
                                for (JsonElement jsonElement : jsonArray) {
                                    CSSyncCommitModel clCommit = new CSSyncCommitModel();
                                    if (jsonElement.getAsJsonObject().get("commit_id") != null) {
                                        clCommit.setCommit_id(jsonElement.getAsJsonObject().get("commit_id").getAsString());
                                    }
                                    if (jsonElement.getAsJsonObject().get("commit_type") != null) {
                                        clCommit.setCommit_type(jsonElement.getAsJsonObject().get("commit_type").getAsString());
                                    }
                                    if (jsonElement.getAsJsonObject().get("model_id") != null) {
                                        clCommit.setModel_id(jsonElement.getAsJsonObject().get("model_id").getAsString());
                                    }
                                    // A JSON null parent_id is skipped, so the parent stays unset.
                                    if (jsonElement.getAsJsonObject().get("parent_id") != null) {
                                        if (jsonElement.getAsJsonObject().get("parent_id") != JsonNull.INSTANCE) {
                                            clCommit.setParent_id(jsonElement.getAsJsonObject().get("parent_id").getAsString());
                                        }
                                    }
                                    if (jsonElement.getAsJsonObject().get("schema_version") != null) {
                                        clCommit.setSchema_version(jsonElement.getAsJsonObject().get("schema_version").getAsString());
                                    }
                                    if (jsonElement.getAsJsonObject().get("committed_at") != null) {
                                        clCommit.setCommitted_at(jsonElement.getAsJsonObject().get("committed_at").getAsLong());
                                    }
                                    CSSyncDataModel data = new CSSyncDataModel();
                                    JsonElement jsonDataElement = jsonElement.getAsJsonObject().get("data");
                                    // model_type defaults to 0 when absent or not an integer; the
                                    // string is still kept on the commit.
                                    int modelType = 0;
                                    if (jsonElement.getAsJsonObject().get("model_type") != null) {
                                        clCommit.setModel_type(jsonElement.getAsJsonObject().get("model_type").getAsString());
                                        try {
                                            modelType = Integer.valueOf(clCommit.getModel_type());
                                        } catch (NumberFormatException e) {

                                        }
                                    }
                                    // A commit without data is added with an empty data model. A
                                    // commit with data but no attribute class for its type is
                                    // dropped entirely by the continue.
                                    if (jsonDataElement != null) {
                                        Gson dataGson = gson;
                                        Class attributeClass = null;
                                        Class relationshipClass = null;
                                        if (mOnGetClassListener != null) {
                                            attributeClass = mOnGetClassListener.onGetAttributeClass(modelType);
                                            relationshipClass = mOnGetClassListener.onGetRelationshipClass(modelType);
                                        }
                                        if (attributeClass == null) {
                                            continue;
                                        }
                                        // The attribute comes from key a and the relationship from
                                        // key r, which is parsed only when a relationship class is
                                        // known.
                                        CSBaseSyncAttribute csBaseSyncAttribute = (CSBaseSyncAttribute) dataGson.fromJson(jsonDataElement.getAsJsonObject().get("a"), attributeClass);
                                        if (relationshipClass != null) {
                                            data.setRelationship((CSBaseSyncRelationship) dataGson.fromJson(jsonDataElement.getAsJsonObject().get("r"), relationshipClass));
                                        }
                                        if (csBaseSyncAttribute != null) {
                                            data.setAttribute(csBaseSyncAttribute);
                                        }

                                    }
                                    clCommit.setData(data);
                                    commitsList.add(clCommit);
                                }
                                csSyncResponseBean.setCommits(commitsList);
                            }
                            return csSyncResponseBean;
                        }
                    }).create();
        }
        return responseGson;
    }


    public Gson getCommitDataGson() {
        if (commitGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls();

            // Reads 1 and "1" as true and other numbers as false. A value that fails int parsing,
            // such as true, falls back to its boolean value, and anything else gives false.
            JsonDeserializer<Boolean> booleanJsonDeserializer = new JsonDeserializer<Boolean>() {
                @Override
                public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        if (json.getAsInt() == 1) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        if (json.getAsJsonPrimitive().isBoolean()) {
                            return json.getAsBoolean();
                        }
                        return false;
                    }
                }
            };

            GsonBuilder innerGsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
            innerGsonBuilder.registerTypeAdapter(Boolean.class, booleanJsonDeserializer);
            innerGsonBuilder.registerTypeAdapter(boolean.class, booleanJsonDeserializer);
            Gson gsonInner = innerGsonBuilder.create();

            List<Class> needConvertList = getNeedConvertClasses();
            if (needConvertList != null && needConvertList.size() > 0) {
                // One serializer is registered per class, and each captures its own clazz for the
                // field scan.
                for (final Class clazz : needConvertList) {

                    // fields marked with NeedConvertToInt are written as 1/0 instead of true/false
                    gsonBuilder.registerTypeAdapter(clazz, new JsonSerializer<Object>() {
                        @Override
                        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {

                            // Serializes with the inner Gson, which has no adapter for clazz, so
                            // this serializer does not call itself.
                            JsonObject fakeJsonObject = gsonInner.
                                    toJsonTree(src).getAsJsonObject();

                            // Only fields declared on clazz itself are scanned, and names follow
                            // SerializedName when present.
                            for (Field field : clazz.getDeclaredFields()) {
                                NeedConvertToInt needConvertToInt = field.getAnnotation(NeedConvertToInt.class);

                                if (needConvertToInt != null) {
                                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                                    String fieldName = field.getName();
                                    if (serializedName != null) {
                                        fieldName = serializedName.value();
                                    }
                                    // For example, a true field named done becomes done 1. A
                                    // marked field must be exposed and non-null, since get returns
                                    // null otherwise.
                                    int fakeIntFlag = fakeJsonObject.get(fieldName).getAsBoolean() ? 1 : 0;
                                    fakeJsonObject.remove(fieldName);
                                    fakeJsonObject.addProperty(fieldName, fakeIntFlag);
                                }
                            }
                            return fakeJsonObject;
                        }
                    });
                }
            }

            // Used by pushSyncData to turn stored wrapper JSON back into commits; data is parsed
            // with the lenient boolean reader.
            commitGson = gsonBuilder.
                    registerTypeAdapter(CSSyncCommitModel.class, new JsonDeserializer<CSSyncCommitModel>() {
                        @Override
                        public CSSyncCommitModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                            JsonElement jsonCommitElement = json.getAsJsonObject();
                            CSSyncCommitModel clCommit = new CSSyncCommitModel();

                            if (jsonCommitElement.getAsJsonObject().get("commit_id") != null) {
                                clCommit.setCommit_id(jsonCommitElement.getAsJsonObject().get("commit_id").getAsString());
                            }
                            if (jsonCommitElement.getAsJsonObject().get("commit_type") != null) {
                                clCommit.setCommit_type(jsonCommitElement.getAsJsonObject().get("commit_type").getAsString());
                            }
                            if (jsonCommitElement.getAsJsonObject().get("model_type") != null) {
                                clCommit.setModel_type(jsonCommitElement.getAsJsonObject().get("model_type").getAsString());
                            }
                            if (jsonCommitElement.getAsJsonObject().get("model_id") != null) {
                                clCommit.setModel_id(jsonCommitElement.getAsJsonObject().get("model_id").getAsString());
                            }
                            if (jsonCommitElement.getAsJsonObject().get("parent_id") != null) {
                                if (!jsonCommitElement.getAsJsonObject().get("parent_id").isJsonNull()) {
                                    clCommit.setParent_id(jsonCommitElement.getAsJsonObject().get("parent_id").getAsString());
                                }
                            }
                            if (jsonCommitElement.getAsJsonObject().get("schema_version") != null) {
                                clCommit.setSchema_version(jsonCommitElement.getAsJsonObject().get("schema_version").getAsString());
                            }
                            if (jsonCommitElement.getAsJsonObject().get("committed_at") != null) {
                                clCommit.setCommitted_at(jsonCommitElement.getAsJsonObject().get("committed_at").getAsLong());
                            }

                            CSSyncDataModel data = new CSSyncDataModel();
                            JsonElement jsonDataElement = jsonCommitElement.getAsJsonObject().get("data");

                            if (jsonDataElement != null) {
                                Gson dataGson = gsonInner;
                                Class attributeClass = null;
                                Class relationshipClass = null;
                                // Unlike the response parser, there is no fallback here. Data with
                                // an absent or non-numeric model_type throws, and pushSyncData
                                // then drops that wrapper.
                                int modelType = Integer.valueOf(clCommit.getModel_type());
                                if (mOnGetClassListener != null) {
                                    attributeClass = mOnGetClassListener.onGetAttributeClass(modelType);
                                    relationshipClass = mOnGetClassListener.onGetRelationshipClass(modelType);
                                }
                                // A missing attribute class keeps the commit with an empty
                                // attribute instead of dropping it.
                                if (attributeClass != null) {
                                    data.setAttribute((CSBaseSyncAttribute) dataGson.fromJson(jsonDataElement.getAsJsonObject().get("a"), attributeClass));
                                }
                                if (relationshipClass != null) {
                                    data.setRelationship((CSBaseSyncRelationship) dataGson.fromJson(
                                            jsonDataElement.getAsJsonObject().get("r"), relationshipClass));
                                }

                            }
                            clCommit.setData(data);
                            return clCommit;
                        }
                    }).
                    create();
        }
        return commitGson;
    }

    /**
     * Both methods receive the numeric model type parsed from a commit; returning null skips that
     * part of the data.
     */
    public interface OnGetClassListener {
        Class onGetAttributeClass(int modelType);

        Class onGetRelationshipClass(int modelType);
    }

}
