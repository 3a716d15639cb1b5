/*
 * Static access to app settings and presentation and analytics data kept in several
 * SharedPreferences files, all opened through the application context. Ten settings are mirrored
 * in static fields: nine come from the default file and the honored JSON from its own file.
 * initPreferences loads all ten at once, every getter of them runs it while isInit is false, and
 * every setter writes both the field and the file with apply. Trigger counters, presentation
 * history, analytics queues, custom URLs and the biometric keys are read from and written to their
 * files on each call, with presentation models stored as Gson JSON. Session trigger counts live
 * only in memory and start at zero in each process.
 */
package com.calvotro.clover_app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvotro.clover_app.models.presentaion.CSAppStartInfoModel;
import com.calvotro.clover_app.models.presentaion.CSPresentationHistoryModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CSAppSharedPreferencesHelper {

    public static final String PREFERENCE_IS_FINGER = "PREFERENCE_IS_FINGER";
    public static final String PREFERENCE_IS_CONFIRM_PRIVACY = "PREFERENCE_IS_CONFIRM_PRIVACY";

    public static SharedPreferences getAlertIdPreference(Context context) {
        // A file separate from the default one that holds the mirrored settings.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_ALERT, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_ALERT_DEFAULE, Context.MODE_PRIVATE);
    }

    public static String getHonoredJson(Context context) {
        // The first read of any mirrored setting loads all ten, not just the one asked for.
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
     * Synchronized so two threads starting the load do not interleave; two racing getters may each
     * run it, one after the other. Defaults when unset: 0 for the times and ignored version, 1 for
     * openTime, false for flags, null for the JSON strings.
     */
    public static synchronized void initPreferences(Context context) {
        lastAlertTime = getDefaultPreference(context).getLong(PREFERENCE_KEY_LAST_ALERT_TIME, 0);
        openTime = getDefaultPreference(context).getInt(PREFERENCE_KEY_OPEN_TIME, 1);
        isUnLocked = getDefaultPreference(context).getBoolean(PREFERENCE_UNLOCKED, false);
        iShowdRefreshInfoPage = getDefaultPreference(context).getBoolean(PREFERENCE_SHOWED_REFRESH_INFO, false);
        timeStamp = getDefaultPreference(context).getLong(PREFERENCE_TIME_STAMP, 0);
        ignoreVersion = getDefaultPreference(context).getInt(PREFERENCE_IGNORE_VERSION, 0);
        introJson = getDefaultPreference(context).getString(PREFERENCE_INTRO_JSON, null);
        isUseFinger = getDefaultPreference(context).getBoolean(PREFERENCE_IS_FINGER, false);
        isConfirmPrivacy = getDefaultPreference(context).getBoolean(PREFERENCE_IS_CONFIRM_PRIVACY, false);
        honoredJson = getHonoredPreference(context).getString(PREFERENCE_HONORED_JSON, null);
        // Set only after every field is filled; being volatile, a reader that sees true also sees
        // the loaded values.
        isInit = true;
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
        // Setters do not set isInit, so a later first getter still runs initPreferences; it reads
        // the new value, because apply updates the in-memory SharedPreferences at once.
        isConfirmPrivacy = confirm;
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
        // Synchronized so that concurrent first calls within this process produce a single token.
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
        // A non-null key is stored as its own entry in the default file, read directly, default
        // false; for example the key "a" reads PREFERENCE_IS_FINGER_a.
        return getDefaultPreference(context).getBoolean(PREFERENCE_IS_FINGER + "_" + key, false);
    }

    public static void setUseBiometric(Context context, String key, boolean useBiometric) {
        if (key == null) {
            // Going through setUseFinger keeps the static mirror in step with the file.
            setUseFinger(context, useBiometric);
            return;
        }
        getDefaultPreference(context).edit().putBoolean(PREFERENCE_IS_FINGER + "_" + key, useBiometric).apply();
    }
    private static boolean isUseFinger;
    private static boolean isConfirmPrivacy;
    private static long timeStamp;
    private static long lastAlertTime;
    private static volatile boolean isInit;
    private static boolean isUnLocked;
    private static int openTime;
    private static boolean iShowdRefreshInfoPage;
    private static String introJson;
    private static int ignoreVersion;
    private static String honoredJson;
    /**
     * The honored JSON is kept in its own file, apart from the default settings.
     */
    private static SharedPreferences getHonoredPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_HONORED, Context.MODE_PRIVATE);
    }
    // 时间戳
    private static final String PREFERENCE_TIME_STAMP = "PREFERENCE_TIME_STAMP";
    private static final String PREFERENCE_KEY_LAST_ALERT_TIME = "PREFERENCE_Key_LAST_ALERT_TIME";
    private static final String PREFERENCE_KEY_OPEN_TIME = "PREFERENCE_KEY_OPEN_TIME";
    private static final String PREFERENCE_UNLOCKED = "PREFERENCE_UNLOCKED";
    private static final String PREFERENCE_SHOWED_REFRESH_INFO = "CS_PREFERENCE_SHOWEN_REFRESH_INFO";
    private static final String PREFERENCE_IGNORE_VERSION = "PREFERENCE_IGNORE_VERSION";
    private static final String PREFERENCE_NAME_ALERT_DEFAULE = "PREFERENCE_Name_ALERT_DEFAULE";
    private static final String PREFERENCE_NAME_HONORED = "PREFERENCE_NAME_HONORED";
    private static final String PREFERENCE_HONORED_JSON = "CS_PREFERENCE_HONORED_JSON";
    private static final String PREFERENCE_INTRO_JSON = "PREFERENCE_INTRO_JSON";
    private static final String PREFERENCE_NAME_ALERT = "PREFERENCE_Name_ALERT";
    private static final String PREFERENCE_INSTALL_TOKEN = "PREFERENCE_INSTALL_TOKEN";

    // ---- presentation: app start info, trigger counters, history ----
    private static final String PREFERENCE_NAME_PRESENTATION = "CS_PREFERENCE_NAME_PRESENTATION";
    private static final String PREFERENCE_APP_START_INFO = "CS_PREFERENCE_APP_START_INFO";
    private static final String PREFERENCE_NAME_TRIGGER = "CS_PREFERENCE_NAME_TRIGGER";
    private static final String TRIGGER_INSTALL_PREFIX = "install_";
    private static final String TRIGGER_UPDATE_PREFIX = "update_";
    private static final String PREFERENCE_NAME_PRESENTATION_HISTORY = "CS_PREFERENCE_NAME_PRESENTATION_HISTORY";
    private static final String PREFERENCE_NAME_ANALYTICS_EVENT = "CS_PREFERENCE_NAME_ANALYTICS_EVENT";
    private static final String PREFERENCE_NAME_ANALYTICS_SESSION = "CS_PREFERENCE_NAME_ANALYTICS_SESSION";
    private static final String PREFERENCE_CUSTOM_CLOUD_PAGE_URL = "CS_PREFERENCE_CUSTOM_CLOUD_PAGE_URL";
    private static final String PREFERENCE_CUSTOM_USER_URL = "CS_PREFERENCE_CUSTOM_USER_URL";
    private static final String PREFERENCE_CUSTOM_SYNC_URL = "CS_PREFERENCE_CUSTOM_SYNC_URL";
    /**
     * One Gson instance serves every presentation model read and write.
     */
    private static final Gson presentationGson = new Gson();
    /**
     * Trigger counts of this process only (the current session), and the count each trigger had
     * when a presentation last showed on it.
     */
    private static final Map<String, Integer> currentSessionTriggerTimes = new HashMap<>();
    /**
     * Both session maps are touched only inside synchronized static methods, so the class lock
     * guards them.
     */
    private static final Map<String, Integer> currentSessionLastPresentTriggerTimes = new HashMap<>();

    private static SharedPreferences getPreference(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static CSAppStartInfoModel getAppStartInfoModel(Context context) {
        String json = getPreference(context, PREFERENCE_NAME_PRESENTATION).getString(PREFERENCE_APP_START_INFO, null);
        // Null when nothing has been saved yet.
        return json == null ? null : presentationGson.fromJson(json, CSAppStartInfoModel.class);
    }

    public static void saveAppStartInfo(Context context, CSAppStartInfoModel model) {
        // The whole model replaces the stored JSON.
        getPreference(context, PREFERENCE_NAME_PRESENTATION).edit().putString(PREFERENCE_APP_START_INFO, presentationGson.toJson(model)).apply();
    }

    /**
     * Counts one more trigger since install, since the last update and in this session.
     */
    public static synchronized void addTriggerTime(Context context, String triggerName) {
        SharedPreferences preferences = getPreference(context, PREFERENCE_NAME_TRIGGER);
        // Both counters are read, incremented and written in one editor under the class lock, so
        // concurrent calls in this process do not lose a count. For example, install_open 4 and
        // update_open 1 become 5 and 2.
        preferences.edit()
                .putInt(TRIGGER_INSTALL_PREFIX + triggerName, preferences.getInt(TRIGGER_INSTALL_PREFIX + triggerName, 0) + 1)
                .putInt(TRIGGER_UPDATE_PREFIX + triggerName, preferences.getInt(TRIGGER_UPDATE_PREFIX + triggerName, 0) + 1)
                .apply();
        // The session count goes up in memory only; calling getCurrentSessionTriggerTime here
        // re-enters the class lock already held.
        currentSessionTriggerTimes.put(triggerName, getCurrentSessionTriggerTime(triggerName) + 1);
    }

    public static int getTriggerTime(Context context, String triggerName) {
        return getPreference(context, PREFERENCE_NAME_TRIGGER).getInt(TRIGGER_INSTALL_PREFIX + triggerName, 0);
    }

    public static int getFromUpdateTriggerTime(Context context, String triggerName) {
        return getPreference(context, PREFERENCE_NAME_TRIGGER).getInt(TRIGGER_UPDATE_PREFIX + triggerName, 0);
    }

    /**
     * Resets the counts since the last update; the counts since install stay.
     */
    public static synchronized void clearFromUpdateUpdateTriggerTime(Context context) {
        SharedPreferences preferences = getPreference(context, PREFERENCE_NAME_TRIGGER);
        SharedPreferences.Editor editor = preferences.edit();
        // Iterates a snapshot from getAll, and only keys with the update_ prefix are queued for
        // removal.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(TRIGGER_UPDATE_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static synchronized int getCurrentSessionTriggerTime(String triggerName) {
        Integer times = currentSessionTriggerTimes.get(triggerName);
        // A trigger not counted this session reads as 0.
        return times == null ? 0 : times;
    }

    public static synchronized int getCurrentSessionLastPresentTriggerTimes(String triggerName) {
        Integer times = currentSessionLastPresentTriggerTimes.get(triggerName);
        return times == null ? 0 : times;
    }

    public static synchronized void saveCurrentSessionLastPresentTriggerTimes(String triggerName) {
        // Records the current session count, so the session count minus this value is the number
        // of triggers since this call. For example, save at 3, then two more triggers give 5, a
        // difference of 2.
        currentSessionLastPresentTriggerTimes.put(triggerName, getCurrentSessionTriggerTime(triggerName));
    }

    public static CSPresentationHistoryModel getPresentationHistory(Context context, String presentationName) {
        // Histories are keyed by presentation name and read back as Gson JSON; null when absent.
        String json = getPreference(context, PREFERENCE_NAME_PRESENTATION_HISTORY).getString(presentationName, null);
        return json == null ? null : presentationGson.fromJson(json, CSPresentationHistoryModel.class);
    }

    public static void savePresentationHistory(Context context, CSPresentationHistoryModel model) {
        // The key comes from the model's name, so saving a model with the same name replaces its
        // history.
        getPreference(context, PREFERENCE_NAME_PRESENTATION_HISTORY).edit().putString(model.getPresentationName(), presentationGson.toJson(model)).apply();
    }

    public static void deletePresentationHistory(Context context, String presentationName) {
        getPreference(context, PREFERENCE_NAME_PRESENTATION_HISTORY).edit().remove(presentationName).apply();
    }

    public static void clearPresentationHistory(Context context) {
        // Removes every stored history at once.
        getPreference(context, PREFERENCE_NAME_PRESENTATION_HISTORY).edit().clear().apply();
    }

    // ---- analytics: id -> JSON of the events and sessions not pushed yet ----
    public static void saveAnalyticsEvent(Context context, String id, String json) {
        // Saving again under an existing id overwrites that entry.
        getPreference(context, PREFERENCE_NAME_ANALYTICS_EVENT).edit().putString(id, json).apply();
    }

    public static void saveAnalyticsSession(Context context, String id, String json) {
        getPreference(context, PREFERENCE_NAME_ANALYTICS_SESSION).edit().putString(id, json).apply();
    }

    public static void deleteAnalyticsEvent(Context context, String id) {
        getPreference(context, PREFERENCE_NAME_ANALYTICS_EVENT).edit().remove(id).apply();
    }

    public static void deleteAnalyticsSession(Context context, String id) {
        getPreference(context, PREFERENCE_NAME_ANALYTICS_SESSION).edit().remove(id).apply();
    }

    public static Map<String, String> getAllAnalyticsEvent(Context context) {
        // Returns a new map each call, so changes to it do not reach the file.
        return getAllStrings(getPreference(context, PREFERENCE_NAME_ANALYTICS_EVENT));
    }

    public static Map<String, String> getAllAnalyticsSession(Context context) {
        return getAllStrings(getPreference(context, PREFERENCE_NAME_ANALYTICS_SESSION));
    }

    private static Map<String, String> getAllStrings(SharedPreferences preferences) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Entries whose value is not a String are skipped; the order follows the map that
            // getAll returns.
            if (entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return result;
    }

    // ---- server URLs set on the presentation debug screen; null clears the override ----
    public static String getCustomCloudPageUrl(Context context) {
        // Kept in the default file but not mirrored, so each call reads the file directly.
        return getDefaultPreference(context).getString(PREFERENCE_CUSTOM_CLOUD_PAGE_URL, null);
    }

    public static void setCustomCloudPageUrl(Context context, String url) {
        getDefaultPreference(context).edit().putString(PREFERENCE_CUSTOM_CLOUD_PAGE_URL, url).apply();
    }

    public static String getCustomUserUrl(Context context) {
        return getDefaultPreference(context).getString(PREFERENCE_CUSTOM_USER_URL, null);
    }

    public static void setCustomUserUrl(Context context, String url) {
        getDefaultPreference(context).edit().putString(PREFERENCE_CUSTOM_USER_URL, url).apply();
    }

    public static String getCustomSyncUrl(Context context) {
        return getDefaultPreference(context).getString(PREFERENCE_CUSTOM_SYNC_URL, null);
    }

    public static void setCustomSyncUrl(Context context, String url) {
        getDefaultPreference(context).edit().putString(PREFERENCE_CUSTOM_SYNC_URL, url).apply();
    }

}
