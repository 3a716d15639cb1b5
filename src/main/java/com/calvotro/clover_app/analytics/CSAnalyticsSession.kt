/*
 * Describes one analytics session: app, device, locale and timezone details, serialized whole by
 * Gson in `build`. Most fields are fixed at construction. `session_id`, `time` and `duration`
 * change: `build` refreshes `duration` first, and `updateSession` resets all three once the
 * session is older than 900 seconds.
 */
package com.calvotro.clover_app.analytics

import android.content.Context
import android.content.res.Resources
import android.os.Build

import com.calvotro.clover_app.helpers.AppPackageHelper
import com.calvotro.clover_app.helpers.DimenHelper
import com.calvotro.clover_app.helpers.getDeviceId as getCSDeviceId
import com.calvotro.clover_app.helpers.millsToSeconds
import com.calvotro.clover_app.helpers.toUUid
import com.google.gson.Gson

import java.util.Locale
import java.util.TimeZone

class CSAnalyticsSession constructor(context: Context, app_target: String, configuration: CSAnalyticsSessionConfiguration) {

    val app_target = app_target

    var session_id = AppPackageHelper.generateRandomId()

    val app_id = configuration.app_id

    val lang = Locale.getDefault().language

    val app_version = configuration.app_version

    val platform = "android"

    /**
     * The device id is forced non-null, so a null id throws `NullPointerException` during
     * construction.
     */
    val device_uuid = context.getCSDeviceId()!!.toUUid()

    var time = System.currentTimeMillis().millsToSeconds()

    var duration = 0L

    val app = CSApp(configuration)

    val device = CSDevices(context)

    val timezone = CSTimezone()

    /**
     * Duration only grows. If the clock has not advanced or went back, the old value stays. For
     * example, time 1000 and now 1060 give 60.
     */
    private fun refreshDuration() {
        val newDuration = System.currentTimeMillis().millsToSeconds() - time
        if (newDuration > 0) {
            duration = newDuration
        }
    }

    fun build(): String {
        refreshDuration()

        // Property names become JSON keys, such as `session_id`, with `app`, `device` and
        // `timezone` as nested objects.
        return Gson().toJson(this)
    }

    class CSApp(configuration: CSAnalyticsSessionConfiguration) {

        /**
         * For example, app_id "abcd" and version "1.2" give "abcd-1.2".
         */
        val version = configuration.app_id + "-" + configuration.app_version

        val build = configuration.app_build.toString()
    }

    class CSTimezone {

        val name = TimeZone.getDefault().id

        /**
         * `rawOffset` is in milliseconds and excludes daylight saving; it is converted and stored
         * as text.
         */
        val offset = TimeZone.getDefault().rawOffset.toLong().millsToSeconds().toString()
    }

    class CSDevices(context: Context) {

        val os = "Android-" + Build.VERSION.RELEASE

        /**
         * Brand and model are joined with no separator.
         */
        val name = Build.BRAND + Build.MODEL

        val locale = Locale.getDefault().isO3Language

        val sr: String

        val scale: String

        init {
            val screenSize = DimenHelper.getRealScreenSize(context)
            // For example, x 1080 and y 2400 give "1080x2400".
            sr = "${screenSize.x}x${screenSize.y}"
            scale = Resources.getSystem().displayMetrics.density.toString()
        }
    }

    // Starts a new session once more than 900 seconds have passed since the session time.
    fun updateSession() {
        if (System.currentTimeMillis().millsToSeconds() - time > 900) {
            session_id = AppPackageHelper.generateRandomId()

            time = System.currentTimeMillis().millsToSeconds()

            // Resetting `duration` makes the next `build` measure from the new start time.
            duration = 0L
        }
    }
}
