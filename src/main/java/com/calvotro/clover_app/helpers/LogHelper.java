package com.calvotro.clover_app.helpers;

import android.util.Log;

/**
 * Debug logging helpers; output only while CSLogHelper.LOG_ENABLE is on.
 */
public class LogHelper {
    private static final String TAG = "LogHelper";
    private static long lastStamp;

    /**
     * Logs the message with the milliseconds passed since the previous stamp.
     */
    public static void stamp(String message) {
        long now = System.currentTimeMillis();
        long passed = lastStamp == 0 ? 0 : now - lastStamp;
        lastStamp = now;
        CSLogHelper.INSTANCE.debugLog(TAG, message + " (+" + passed + " ms)");
    }

    /**
     * The current call stack as text, headed by the class of the given object.
     */
    public static String stackTrace(Object from) {
        String name = from == null ? "null" : from.getClass().getName();
        return name + "\n" + Log.getStackTraceString(new Throwable());
    }
}
