/*
 * Top-level logging entry points and the target and category strings they pass. Each wrapper fixes
 * the target or the category and calls the more general function, ending in
 * CSAnalyticsManager.send.
 */
package com.calvotro.clover_app.analytics

const val TARGET_MAIN = "main"
const val TARGET_WIDGET = "widget"

const val CATEGORY_APP = "app"
const val CATEGORY_CLICK = "click"
const val CATEGORY_SHARE = "share"
const val CATEGORY_OPEN_URL = "open"
const val CATEGORY_ERROR = "error"

@JvmOverloads
fun logEvent(appTarget: String, category: String, eventName: String, value: String?,property: Map<String, String>? = null) {
    CSAnalyticsManager.send(appTarget, category, eventName, value, property)
}

@JvmOverloads
fun logWidgetEvent(category: String, eventName: String, value: String?,property: Map<String, String>? = null) {
    logEvent(TARGET_WIDGET, category, eventName, value,property)
}


@JvmOverloads
fun logAppEvent(category: String, eventName: String, value: String?, property: Map<String, String>? = null) {
    logEvent(TARGET_MAIN, category, eventName, value,property)
}

/**
 * The error text is sent as the event value under the main target.
 */
@JvmOverloads
fun logErrorEvent(eventName: String, error: String?, property: Map<String, String>? = null) {
    logAppEvent(CATEGORY_ERROR, eventName, error, property)
}
