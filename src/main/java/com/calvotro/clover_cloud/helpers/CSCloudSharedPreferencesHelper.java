/*
 * Caches cloud-sync and payment values in static fields backed by one private SharedPreferences
 * file. The first getter that takes a Context calls initPreferences, which loads every persisted
 * value at once. Setters that take a Context update the field and write through with apply. The
 * flags without a Context (pushing, unique, standby, migration policy, pagination id) live only in
 * memory and reset with the process. Two further preference files, for user and inbox data, are
 * only opened here and handed to callers.
 */
package com.calvotro.clover_cloud.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description : 帮助保存一些必要信息到SharedPreferences
 *
 */
public class CSCloudSharedPreferencesHelper {

    /**
     * Name of the file that holds every persisted key below. Renaming it would leave previously
     * saved values unread.
     */
    private static final String PREFERENCE_NAME_CLOUD_DEFAULE = "CS_PREFERENCE_NAME_CLOUD_DEFAULE";

    /*
     * 用于标记基于同步用户的信息集合
     */
    private static final String PREFERENCE_NAME_CLOUD_USER = "PREFERENCE_NAME_CLOUD_USER";


    private static final String PREFERENCE_NAME_CLOUD_INBOX = "PREFERENCE_NAME_CLOUD_INBOX";


    public static final String CS_PREFERENCE_KEY_INBOX = "CS_PREFERENCE_KEY_INBOX";

    /*
     * 上次同步的时间
     */
    public static final String CS_PREFERENCE_KEY_LAST_SYNC_TIME = "CS_PREFERENCE_KEY_LAST_SYNC_TIME";

    /*
     * aes加密的iv值
     */
    public static final String CS_PREFERENCE_KEY_AES_IV = "CS_PREFERENCE_KEY_aiv";

    public static final String CS_PREFERENCE_KEY_AUTH_TOKEN = "CS_PREFERENCE_KEY_AUTH_TOKEN";



    /**
     * Memory-only, like isUnique, isStandby, migrationPolicy and paginationId: it has no key, and
     * initPreferences never touches it.
     */
    private static boolean isPushing;

    /**
     * 是否开启云同步
     */
    private static boolean isSyncEnable;

    private static final String CS_PREFERENCE_KEY_SYNC_ENABLE = "CS_PREFERENCE_KEY_SYNC_ENABLE";

    /**
     * 上次同步的时间
     */
    private static long lastSyncTime;


    private static String migrationPolicy;


    private static String lastSyncTimeString;


    private static final String CS_PREFERENCE_KEY_LAST_SYNC_STRING = "CS_PREFERENCE_KEY_LAST_SYNC_STRING";

    /*
     * 每页上传的条数
     */
    private static final String CS_PREFERENCE_KEY_UPLOAD_PER_PAGE = "CS_PREFERENCE_KEY_UPLOAD_PER_PAGE";

    private static String paginationId;

    private static boolean isUnique;



    private static boolean isStandby;


    /**
     * Loaded as 0 when nothing has been stored.
     */
    private static int uploadPerPage;
    private static String iv;
    /**
     * Set at the start of initPreferences, so the file is loaded by the first context-taking
     * getter rather than on each call.
     */
    private static boolean isInit;

    /**
     * Pending Alipay confirmation written by CSAliPayController; null means none is waiting.
     */
    private static String aliResultInfo;

    public static String getAliResultInfo(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return aliResultInfo;
    }

    /**
     * Goes through the application context, so any Context reaches the same file.
     */
    private static SharedPreferences getDefaultPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_CLOUD_DEFAULE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInboxPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_CLOUD_INBOX, Context.MODE_PRIVATE);
    }

    public static String getIv(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return iv;
    }

    public static long getLastSyncTime(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return lastSyncTime;
    }

    public static String getLastSyncTimeString(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return lastSyncTimeString;
    }

    public static String getMigrationPolicy() {
        return migrationPolicy;
    }

    public static String getPaginationId() {
        return paginationId;
    }

    public static int getUploadPerPage(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return uploadPerPage;
    }

    public static SharedPreferences getUserPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_CLOUD_USER, Context.MODE_PRIVATE);
    }

    /**
     * Calling it again reloads every persisted field and replaces the cached values. Because apply
     * updates the in-memory preferences at once, a value set just before still reads back the
     * same.
     */
    public static void initPreferences(Context context) {
        isInit = true;
        isSyncEnable = getDefaultPreference(context).getBoolean(CS_PREFERENCE_KEY_SYNC_ENABLE, false);
        uploadPerPage = getDefaultPreference(context).getInt(CS_PREFERENCE_KEY_UPLOAD_PER_PAGE, 0);
        // Defaults when a key is absent: sync off, 0 per page, the string "0", time 0, and null
        // for both the iv and the payment record.
        lastSyncTimeString = getDefaultPreference(context).getString(CS_PREFERENCE_KEY_LAST_SYNC_STRING, "0");
        lastSyncTime = getDefaultPreference(context).getLong(CS_PREFERENCE_KEY_LAST_SYNC_TIME, 0l);
        iv = getDefaultPreference(context).getString(CS_PREFERENCE_KEY_AES_IV, null);
        aliResultInfo = getDefaultPreference(context).getString(CS_PREFERENCE_KEY_ALI_RESULT_INFO, null);
    }

    /**
     * Its position after initPreferences does not matter, since methods may read static fields
     * declared anywhere in the class.
     */
    public static final String CS_PREFERENCE_KEY_ALI_RESULT_INFO = "CS_PREFERENCE_KEY_ALI_RESULT_INFO";


    public static boolean isIsUnique() {
        return isUnique;
    }

    public static boolean isPushing() {
        return isPushing;
    }

    public static boolean isStandBy() {
        return isStandby;
    }

    public static boolean isSyncEnable(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return isSyncEnable;
    }

    /**
     * Passing null stores null through putString, which removes the key, so the next load also
     * sees null.
     */
    public static void setAliResultInfo(Context context, String aliResultInfo) {
        CSCloudSharedPreferencesHelper.aliResultInfo = aliResultInfo;
        getDefaultPreference(context).edit().putString(CS_PREFERENCE_KEY_ALI_RESULT_INFO, aliResultInfo).apply();
    }

    public static void setIsPushing(boolean isPushing) {
        CSCloudSharedPreferencesHelper.isPushing = isPushing;
    }

    public static void setIsStandBy(boolean isStandBy) {
        isStandby = isStandBy;
    }

    public static void setIsSyncEnable(Context context, boolean isSyncEnable) {
        CSCloudSharedPreferencesHelper.isSyncEnable = isSyncEnable;
        getDefaultPreference(context).edit().putBoolean(CS_PREFERENCE_KEY_SYNC_ENABLE, isSyncEnable).apply();
    }

    public static void setIsUnique(boolean isUnique) {
        CSCloudSharedPreferencesHelper.isUnique = isUnique;
    }

    public static void setIv(Context context, String iv) {
        CSCloudSharedPreferencesHelper.iv = iv;
        getDefaultPreference(context).edit().putString(CS_PREFERENCE_KEY_AES_IV, iv).apply();
    }

    /**
     * For example, setLastSyncTime before any getter followed by getLastSyncTime triggers
     * initPreferences, which reads back the value just applied rather than 0.
     */
    public static void setLastSyncTime(Context context, long lastSyncTime) {
        CSCloudSharedPreferencesHelper.lastSyncTime = lastSyncTime;
        getDefaultPreference(context).edit().putLong(CS_PREFERENCE_KEY_LAST_SYNC_TIME, lastSyncTime).apply();
    }

    /**
     * Stored separately from the numeric time; neither value is derived from the other here.
     */
    public static void setLastSyncTimeString(Context context, String lastSyncTimeString) {
        CSCloudSharedPreferencesHelper.lastSyncTimeString = lastSyncTimeString;
        getDefaultPreference(context).edit().putString(CS_PREFERENCE_KEY_LAST_SYNC_STRING, lastSyncTimeString).apply();
    }

    public static void setMigrationPolicy(String migrationPolicy) {
        CSCloudSharedPreferencesHelper.migrationPolicy = migrationPolicy;
    }

    public static void setPaginationId(String paginationId) {
        CSCloudSharedPreferencesHelper.paginationId = paginationId;
    }

    public static void setUploadPerPage(Context context, int uploadPerPage) {
        CSCloudSharedPreferencesHelper.uploadPerPage = uploadPerPage;
        getDefaultPreference(context).edit().putInt(CS_PREFERENCE_KEY_UPLOAD_PER_PAGE, uploadPerPage).apply();
    }
}
