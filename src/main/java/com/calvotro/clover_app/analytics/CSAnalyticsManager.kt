/*
 * Process-wide entry point that routes analytics events to one tracker per app target. `init` must
 * run first: it fills the lateinit configuration and context, and it sets up `CSAnalyticsStore`
 * with the given manager or with an HTTP one. It also registers a process lifecycle observer on
 * the main thread. `send` drops events until `init` has run and the user has confirmed privacy.
 * Otherwise it hands each event to a tracker, which is created lazily and cached in `trackerMap`,
 * and `updateAllSession` visits every cached tracker.
 */
package com.calvotro.clover_app.analytics

import android.app.Application

import androidx.lifecycle.ProcessLifecycleOwner

import com.calvotro.clover_app.helpers.CSThreadpoolHelper
import com.calvotro.clover_app.helpers.presentation.CSUserPrivacyPresentationController

object CSAnalyticsManager {

    /**
     * Set only by `init`. Reading `appId`, `appVersionCode` or `appVersionName`, or creating a
     * tracker, before `init` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var sessionConfiguration: CSAnalyticsSessionConfiguration

    val appId: String
        get() {
            return sessionConfiguration.app_id
        }
    val appVersionCode: Int
        get() {
            return sessionConfiguration.app_build
        }
    val appVersionName: String
        get() {
            return sessionConfiguration.app_version
        }

    lateinit var context: Application

    private val trackerMap = mutableMapOf<String, CSAnalyticsTracker>()

    /**
     * Returns the cached tracker, or builds a new session and tracker. Entries are never removed,
     * so the first `send` for a target sends app/session_start exactly once while this object
     * lives.
     */
    private fun trackerWithAppTarget(appTarget: String): CSAnalyticsTracker {
        trackerMap[appTarget]?.apply {
            return this
        }

        val session = CSAnalyticsSession(context, appTarget, sessionConfiguration)
        val tracker = CSAnalyticsTracker(session)
        trackerMap[appTarget] = tracker

        tracker.send("app", "session_start", null)

        return tracker
    }

    /**
     * Becomes true only in `init`, so `send` calls made before `init` are silently discarded.
     */
    var enabled = false

    @JvmOverloads
    fun init(context: Application,
             app_id: String,
             app_version: String,
             app_build: Int,
             secure: Boolean,
             manager: CSAnalyticsSessionManager? = null) {
        enabled = true

        this.context = context

        sessionConfiguration = CSAnalyticsSessionConfiguration(
                app_id, app_version, app_build
        )
        // A supplied manager replaces the HTTP one, and `secure` false passes `isDev` true.
        CSAnalyticsStore.init(context, manager ?: CSAnalyticsHTTPSessionManager(context, isDev = !secure))

        // Posted to the main thread because AndroidX lifecycle observers must be added there.
        CSThreadpoolHelper.getMainThreadInstance().execute {
            ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycle())
        }
    }

    @JvmOverloads
    fun send(appTarget: String, category: String, eventName: String, label: String?,
             map: Map<String, String>? = null) {
        if (!enabled) {
            return
        }

        // Events are dropped, not queued, until the user confirms.
        if (!CSUserPrivacyPresentationController.isUserConfirm()) {
            return
        }

        trackerWithAppTarget(appTarget).send(category, eventName, label,
                map)
    }

    /**
     * Only trackers already created by a `send` are visited.
     */
    fun updateAllSession() {
        for ((_, value) in trackerMap) {
            value.updateSession()
        }
    }
}
