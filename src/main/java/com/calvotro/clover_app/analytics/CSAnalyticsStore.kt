/*
 * Buffers built analytics events and sessions, persists them through the shared-preferences
 * helper, and hands batches to the session manager for upload. An item enters a waiting map in
 * putEvent, moves to a saved map and to storage in flushToLocal, and leaves both when the delete
 * handler runs after a push reports back. init must run first because context and the manager are
 * lateinit. The pushing flag and failureTime gate pushData.
 */
package com.calvotro.clover_app.analytics

import android.app.Application

import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper
import com.google.gson.JsonParser

object CSAnalyticsStore {

    /**
     * Set on the first push so that storage is read and merged only once.
     */
    private var initFormLocal = false
    lateinit var context: Application
    lateinit var analyticsSessionManager:CSAnalyticsSessionManager
    lateinit var onDeleteLocalData: (List<String>, List<String>) -> Unit
    /**
     * Counts failed pushes since the last success, which resets it to 0.
     */
    internal var failureTime = 0

    private val eventsWaitToSave = mutableMapOf<String, String>() // id -> built event
    private val sessionsWaitToSave = mutableMapOf<String, String>()
    val eventsSaved = mutableMapOf<String, String>() // id -> built event
    val sessionsSaved = mutableMapOf<String, String>() // id -> built session


    internal fun deleteEventById(id: String) {
        CSAppSharedPreferencesHelper.deleteAnalyticsEvent(context, id)
        eventsSaved.remove(id)
    }

    internal fun deleteSessionById(id: String) {
        CSAppSharedPreferencesHelper.deleteAnalyticsSession(context, id)
        sessionsSaved.remove(id)
    }

    /**
     * Writes every waiting item to storage and copies it into the saved maps, then empties the
     * waiting maps; an id that is already saved gets the newer JSON.
     */
    internal fun flushToLocal() {
        if (eventsWaitToSave.isNotEmpty()) {
            for (item in eventsWaitToSave) {
                CSAppSharedPreferencesHelper.saveAnalyticsEvent(context, item.key, item.value)
                eventsSaved[item.key] = item.value
            }
            eventsWaitToSave.clear()
        }
        if (sessionsWaitToSave.isNotEmpty()) {
            for (item in sessionsWaitToSave) {
                CSAppSharedPreferencesHelper.saveAnalyticsSession(context, item.key, item.value)
                sessionsSaved[item.key] = item.value
            }
            sessionsWaitToSave.clear()
        }
    }

    private fun loadLocalData() {
        if (!initFormLocal) {
            initFormLocal = true
            val events = CSAppSharedPreferencesHelper.getAllAnalyticsEvent(context)
            val sessions = CSAppSharedPreferencesHelper.getAllAnalyticsSession(context)
            eventsSaved.putAll(events)
            sessionsSaved.putAll(sessions)
        }
    }

    // Default handler removes the given events and sessions from local storage and memory
    fun init(context:Application,analyticsSessionManager:CSAnalyticsSessionManager) {
        this.context = context
        this.analyticsSessionManager = analyticsSessionManager
        onDeleteLocalData = { eventIds, sessionIds ->
            eventIds.forEach {
                deleteEventById(it)
            }

            sessionIds.forEach {
                deleteSessionById(it)
            }
        }
    }

    @Volatile
    var pushing = false
    @Synchronized
    fun pushData(checkFailure:Boolean = false) {
        if (pushing) {
            return
        }
        // Stop retrying after repeated failures when asked to
        if (checkFailure && failureTime > 3) {
            return
        }
        loadLocalData()

        flushToLocal()

        // Below the limit, the live eventsSaved map itself is handed on, not a copy.
        var pushEvents = eventsSaved
        // 一次最多发送 500 条
        if (pushEvents.size > MAX_EVENT_NUM) {
            val tmp = mutableMapOf<String, String>()
            var i = 0
            // mutableMapOf keeps insertion order, so the oldest MAX_EVENT_NUM events are sent;
            // with five over the limit, those five wait for a later push.
            pushEvents.forEach {
                if (++i <= MAX_EVENT_NUM) {
                    tmp[it.key] = it.value
                }
            }
            pushEvents = tmp
        }


        // Only keep the sessions that the events being pushed belong to
        var pushSessions = if (eventsSaved.size > MAX_EVENT_NUM) {
            val tmp = mutableMapOf<String, String>()
            // Each built event must be a JSON object with a string session_id field.
            val pushSessionIds = pushEvents.values.map { JsonParser().parse(it).asJsonObject.get("session_id").asString }.toSet()
            sessionsSaved.forEach {
                if (pushSessionIds.contains(it.key)) {
                    tmp[it.key] = it.value
                }
            }
            tmp
        } else {
            sessionsSaved
        }

        // Set only after both batches are built; either callback clears it.
        pushing = true
        analyticsSessionManager.pushData(pushEvents,
                pushSessions, { eventIds, sessionIds ->
            onDeleteLocalData(eventIds, sessionIds)
            // Runs after the sent ids are deleted, so items queued during the push stay for the
            // next one.
            flushToLocal()
            failureTime = 0
            pushing = false
        }, { eventIds, sessionIds, deleteExpireSession ->
            flushToLocal()
            // On failure, data is kept for a retry unless the manager asks for the listed ids to
            // be dropped.
            if (deleteExpireSession) {
                onDeleteLocalData(eventIds, sessionIds)
            }
            failureTime += 1
            pushing = false
        })
    }

    fun putEvent(event: CSAnalyticsEvent, session: CSAnalyticsSession) {


        // queue the built event and session until the next flush
        val sessionJson = session.build()
        val eventJson = event.build()

        // A repeated id replaces the waiting entry, so each session keeps only its latest built
        // JSON.
        eventsWaitToSave[event.event_id] = eventJson
        sessionsWaitToSave[session.session_id] = sessionJson
    }
}
