/*
 * Contract for pushing event and session maps, reporting the outcome through success or failure
 * callbacks.
 */
package com.calvotro.clover_app.analytics

interface CSAnalyticsSessionManager {

    fun pushData(eventData: Map<String, String>,
                 sessionData: Map<String, String>,
                 onSuccess: ((List<String>, List<String>) -> Unit),
                 onFailure: ((List<String>, List<String>, Boolean) -> Unit))
}
