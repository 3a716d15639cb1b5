/*
 * Keeps news text size, text language and the last coordinates in default shared preferences, with
 * a static in-memory copy. Getters load all four values on first use through initPreferences, and
 * setters update the copy and persist it with apply. Two separately named preference files are
 * also exposed.
 */
package com.calvotro.jewel.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesHelper {
    private static final String PREFERENCE_NAME_CATE_INFO = "PREFERENCE_NAME_CATE_INFO";
    private static final String PREFERENCE_NAME_DATA_LAST_UPDATE = "PREFERENCE_NAME_DATA_LAST_UPDATE";

    // keys
    private static final String PREFERENCE_NEWS_TEXT_SIZE = "PREFERENCE_NEWS_TEXT_SIZE";
    private static final String PREFERENCE_TEXT_LANGUAGE = "PREFERENCE_TEXT_LANGUAGE";
    private static final String PREFERENCE_LATITUDE = "PREFERENCE_LATITUDE";
    private static final String PREFERENCE_LONGITUDE = "PREFERENCE_LONGITUDE";

    /**
     * Cached values, valid once initialized is true or once the matching setter has run.
     */
    private static String latitude;
    private static String longitude;
    private static int newsTextSize;
    private static int textLanguage;
    /**
     * Volatile and written last, so a getter on another thread that sees true also sees the loaded
     * values.
     */
    private static volatile boolean initialized;

    private static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getCateInfoPreference(Context context) {
        // Private preference file opened by a fixed name through the application context.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_CATE_INFO,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDataLastUpdatePreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME_DATA_LAST_UPDATE,
                Context.MODE_PRIVATE);
    }

    public static String getLatitude(Context context) {
        // The first access loads every cached value, not only latitude.
        if(!initialized) {
            initPreferences(context);
        }
        return latitude;
    }

    public static String getLongitude(Context context) {
        if(!initialized) {
            initPreferences(context);
        }
        return longitude;
    }

    public static int getNewsTextSize(Context context) {
        if(!initialized) {
            initPreferences(context);
        }
        return newsTextSize;
    }

    public static int getTextLanguage(Context context) {
        if(!initialized) {
            initPreferences(context);
        }
        return textLanguage;
    }

    /**
     * Synchronized, so concurrent first loads run one at a time, and a second call only rereads
     * the same keys. Defaults are text size 2, language 0, and null coordinates when none were
     * ever saved.
     */
    public static synchronized void initPreferences(Context context) {
        newsTextSize = SharedPreferencesHelper.getDefaultPreferences(context).getInt(PREFERENCE_NEWS_TEXT_SIZE, 2);
        textLanguage = SharedPreferencesHelper.getDefaultPreferences(context).getInt(PREFERENCE_TEXT_LANGUAGE, 0);
        latitude = SharedPreferencesHelper.getDefaultPreferences(context).getString(PREFERENCE_LATITUDE, null);
        longitude = SharedPreferencesHelper.getDefaultPreferences(context).getString(PREFERENCE_LONGITUDE, null);
        initialized = true;
    }

    public static void setLatitude(Context context, String latitude) {
        // Setting a value before any getter leaves initialized false, so the next getter reloads
        // all values from preferences.
        SharedPreferencesHelper.latitude = latitude;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later initPreferences already sees the new value.
        getDefaultPreferences(context).edit().putString(PREFERENCE_LATITUDE, latitude).apply();
    }

    public static void setLongitude(Context context, String longitude) {
        SharedPreferencesHelper.longitude = longitude;
        getDefaultPreferences(context).edit().putString(PREFERENCE_LONGITUDE, longitude).apply();
    }

    public static void setNewsTextSize(Context context, int newsTextSize) {
        SharedPreferencesHelper.newsTextSize = newsTextSize;
        getDefaultPreferences(context).edit().putInt(PREFERENCE_NEWS_TEXT_SIZE, newsTextSize).apply();
    }

    public static void setTextLanguage(Context context, int textLanguage) {
        SharedPreferencesHelper.textLanguage = textLanguage;
        getDefaultPreferences(context).edit().putInt(PREFERENCE_TEXT_LANGUAGE, textLanguage).apply();
    }
}
