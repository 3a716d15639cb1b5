/*
 * Binds one session so callers can log events against it; each send builds an event and queues it
 * in CSAnalyticsStore, which uploads nothing until pushData runs.
 */
package com.calvotro.clover_app.analytics

 class CSAnalyticsTracker(session: CSAnalyticsSession) {
     val session: CSAnalyticsSession

     init {
        this.session = session
    }

    fun send(category: String, eventName: String, value: String?, property: Map<String, String>? = null) {
        val event: CSAnalyticsEvent = CSAnalyticsEvent.Builder.generateEventModel(category,
                eventName, value,property, session)
        CSAnalyticsStore.putEvent(event, session)
    }

    fun updateSession() {
        this.session.updateSession()
    }
}
