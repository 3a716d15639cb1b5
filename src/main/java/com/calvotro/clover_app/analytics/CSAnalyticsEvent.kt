/*
 * Models one analytics event and serializes it to JSON with Gson. The companion factory copies
 * session_id, app_id and app_target from a CSAnalyticsSession, while event_id and time default to
 * a generated id and the creation time in seconds. Screen views go through
 * generateEventModelWithScreen, which calls the generic factory.
 */
package com.calvotro.clover_app.analytics

import com.calvotro.clover_app.helpers.AppPackageHelper
import com.calvotro.clover_app.helpers.millsToSeconds
import com.google.gson.Gson

class CSAnalyticsEvent(
    val session_id: String,
    val app_id: String,
    val app_target: String,
    val event_id: String = AppPackageHelper.generateRandomId(),
    val time: Long = millsToSeconds(System.currentTimeMillis()),
    val category: String,
    val event: String,
    val value: String? = null,
    val params: Map<String, String>? = null
) {
    companion object Builder {
        const val PageViewEventName = "TODO"
        fun generateEventModel(
            //event id auto generate
            category: String,
            eventName: String,
            value: String?,
            map: Map<String, String>? = null,
            session: CSAnalyticsSession
        ): CSAnalyticsEvent {

            return CSAnalyticsEvent(
                session_id = session.session_id,
                app_id = session.app_id,
                app_target = session.app_target,
                category = category,
                event = eventName,
                value = value,
                params = map
            )
        }

        /**
         * The screen name becomes the event value, PageViewEventName becomes the event name, and
         * params stay null.
         */
        fun generateEventModelWithScreen(
            screenName: String,
            category: String = "app", // default category
            session: CSAnalyticsSession
        ) = generateEventModel(
            category,
            PageViewEventName,
            screenName,
            session = session
        )
    }

    /**
     * Gson writes the properties under their declared names, so the JSON keys are these snake_case
     * names, and by default it leaves out a null value or params.
     */
    fun build(): String {
        return Gson().toJson(this)
    }
}
