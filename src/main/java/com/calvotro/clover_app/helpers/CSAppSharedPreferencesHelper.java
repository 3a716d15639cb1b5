package com.calvotro.clover_app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static in-memory cache over two preference files. All values load together on the first getter
 * call. Setters update the cache at once and persist with apply().
 */
public class CSAppSharedPreferencesHelper {

    public static final String PREFERENCE_IS_FINGER = "PREFERENCE_IS_FINGER";
    public static final String PREFERENCE_IS_CONFIRM_PRIVACY = "PREFERENCE_IS_CONFIRM_PRIVACY";

    public static SharedPreferences getAlertIdPreference(Context context) {
        // The application context is used so no activity is held by the returned preferences.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_ALERT, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_ALERT_DEFAULE, Context.MODE_PRIVATE);
    }

    public static String getHonoredJson(Context context) {
        if (!isInit)
            initPreferences(context);
        return honoredJson;
    }

    public static int getIgnoreVersion(Context context) {
        if (!isInit)
            initPreferences(context);
        return ignoreVersion;
    }

    public static String getIntroJson(Context context) {
        if (!isInit)
            initPreferences(context);
        return introJson;
    }

    public static boolean getIsUnlock(Context context) {
        if(!isInit){
            initPreferences(context);
        }
        return isUnLocked;
    }

    public static long getLastAlertTime(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return lastAlertTime;
    }

    public static int getOpenTime(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return openTime;
    }

    public static long getTimeStamp(Context context) {
        if (!isInit) {
            initPreferences(context);
        }
        return timeStamp;
    }

    /**
     * Rereads every value and overwrites the cache. It runs once by default through the getters,
     * and runs again only if called directly. honoredJson comes from a separate file from the
     * rest.
     */
    public static void initPreferences(Context context) {
        isInit = true;
        lastAlertTime = getDefaultPreference(context).getLong(PREFERENCE_KEY_LAST_ALERT_TIME, 0);
        // Open count defaults to 1 when never stored. Other values default to 0, false or null.
        openTime = getDefaultPreference(context).getInt(PREFERENCE_KEY_OPEN_TIME, 1);
        isUnLocked = getDefaultPreference(context).getBoolean(PREFERENCE_UNLOCKED, false);
        iShowdRefreshInfoPage = getDefaultPreference(context).getBoolean(PREFERENCE_SHOWED_REFRESH_INFO, false);
        timeStamp = getDefaultPreference(context).getLong(PREFERENCE_TIME_STAMP, 0);
        ignoreVersion = getDefaultPreference(context).getInt(PREFERENCE_IGNORE_VERSION, 0);
        introJson = getDefaultPreference(context).getString(PREFERENCE_INTRO_JSON, null);
        isUseFinger = getDefaultPreference(context).getBoolean(PREFERENCE_IS_FINGER, false);
        isConfirmPrivacy = getDefaultPreference(context).getBoolean(PREFERENCE_IS_CONFIRM_PRIVACY, false);
        honoredJson = getHonoredPreference(context).getString(PREFERENCE_HONORED_JSON, null);
    }

    public static boolean isConfirmPrivacy(Context context) {
        if (!isInit)
            initPreferences(context);
        return isConfirmPrivacy;
    }

    public static boolean isUseFinger(Context context) {
        if (!isInit)
            initPreferences(context);
        return isUseFinger;
    }

    public static void setConfirmPrivacy(Context context, boolean confirm) {
        isConfirmPrivacy = confirm;
        // apply() updates the in-memory preferences before the asynchronous disk write. A later
        // initPreferences therefore still reads the new value.
        getDefaultPreference(context).edit().putBoolean(PREFERENCE_IS_CONFIRM_PRIVACY, confirm).apply();
    }

    public static void setHonoredJson(Context context, String content) {
        honoredJson = content;
        getHonoredPreference(context).edit().putString(PREFERENCE_HONORED_JSON, content).apply();
    }

    public static void setIShowdRefreshInfoPage(Context context, boolean showed) {
        iShowdRefreshInfoPage = showed;
        getDefaultPreference(context).edit().putBoolean(PREFERENCE_SHOWED_REFRESH_INFO, showed).apply();
    }

    public static boolean getIShowdRefreshInfoPage(Context context) {
        if (!isInit)
            initPreferences(context);
        return iShowdRefreshInfoPage;
    }

    public static void setIgnoreVersion(Context context, int version){
        ignoreVersion = version;
        getDefaultPreference(context).edit().putInt(PREFERENCE_IGNORE_VERSION, version).apply();
    }

    public static void setIntroJson(Context context, String json) {
        introJson = json;
        getDefaultPreference(context).edit().putString(PREFERENCE_INTRO_JSON, json).apply();
    }



    public static void setIsUnlock(Context context, boolean isUnlocked) {
        isUnLocked = isUnlocked;
        getDefaultPreference(context).edit().putBoolean(PREFERENCE_UNLOCKED, isUnlocked).apply();
    }
    public static void setLastAlertTime(Context context, long time) {
        lastAlertTime = time;
        getDefaultPreference(context).edit().putLong(PREFERENCE_KEY_LAST_ALERT_TIME, time).apply();
    }
    public static void setOpenTime(Context context, int time) {
        openTime = time;
        getDefaultPreference(context).edit().putInt(PREFERENCE_KEY_OPEN_TIME, time).apply();
    }
    public static void setTimeStamp(Context context, long time) {
        timeStamp = time;
        getDefaultPreference(context).edit().putLong(PREFERENCE_TIME_STAMP, time).apply();
    }
    public static void setUseFinger(Context context, boolean setUseFinger) {
        isUseFinger = setUseFinger;
        getDefaultPreference(context).edit().putBoolean(PREFERENCE_IS_FINGER, setUseFinger).apply();
    }
    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getInstallToken(Context context) {
        String token = getDefaultPreference(context).getString(PREFERENCE_INSTALL_TOKEN, null);
        if (token == null) {
            token = java.util.UUID.randomUUID().toString();
            getDefaultPreference(context).edit().putString(PREFERENCE_INSTALL_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * The use-finger flag of one lock key; a null key is the plain use-finger flag.
     */
    public static boolean isUseBiometric(Context context, String key) {
        if (key == null)
            return isUseFinger(context);
        return getDefaultPreference(context).getBoolean(PREFERENCE_IS_FINGER + "_" + key, false);
    }

    public static void setUseBiometric(Context context, String key, boolean useBiometric) {
        if (key == null) {
            setUseFinger(context, useBiometric);
            return;
        }
        getDefaultPreference(context).edit().putBoolean(PREFERENCE_IS_FINGER + "_" + key, useBiometric).apply();
    }
    private static boolean isUseFinger;
    private static boolean isConfirmPrivacy;
    private static long timeStamp;
    private static long lastAlertTime;
    private static boolean isInit;
    private static boolean isUnLocked;
    private static int openTime;
    private static boolean iShowdRefreshInfoPage;
    private static String introJson;
    private static int ignoreVersion;
    private static String honoredJson;
    /**
     * Separate file from the default preferences, holding only the honored JSON.
     */
    private static SharedPreferences getHonoredPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_HONORED, Context.MODE_PRIVATE);
    }
    // 时间戳
    private static final String PREFERENCE_TIME_STAMP = "PREFERENCE_TIME_STAMP";
    /**
     * These strings are the stored keys and file names. Changing any of them, including case,
     * makes earlier saved values unreadable.
     */
    private static final String PREFERENCE_KEY_LAST_ALERT_TIME = "PREFERENCE_Key_LAST_ALERT_TIME";
    private static final String PREFERENCE_KEY_OPEN_TIME = "PREFERENCE_KEY_OPEN_TIME";
    private static final String PREFERENCE_UNLOCKED = "PREFERENCE_UNLOCKED";
    /**
     * The stored key differs from the constant's name. Only the string value matters on disk.
     */
    private static final String PREFERENCE_SHOWED_REFRESH_INFO = "CS_PREFERENCE_SHOWEN_REFRESH_INFO";
    private static final String PREFERENCE_IGNORE_VERSION = "PREFERENCE_IGNORE_VERSION";
    private static final String PREFERENCE_NAME_ALERT_DEFAULE = "PREFERENCE_Name_ALERT_DEFAULE";
    private static final String PREFERENCE_NAME_HONORED = "PREFERENCE_NAME_HONORED";
    private static final String PREFERENCE_HONORED_JSON = "CS_PREFERENCE_HONORED_JSON";
    private static final String PREFERENCE_INTRO_JSON = "PREFERENCE_INTRO_JSON";
    private static final String PREFERENCE_NAME_ALERT = "PREFERENCE_Name_ALERT";
    private static final String PREFERENCE_INSTALL_TOKEN = "PREFERENCE_INSTALL_TOKEN";

}
