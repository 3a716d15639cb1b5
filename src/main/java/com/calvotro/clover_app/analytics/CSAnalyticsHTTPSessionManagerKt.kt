/*
 * Builds the request JSON by splicing the stored JSON strings into an events array and a sessions
 * array, then adds a timestamp. For example, values {"a":1} and {"s":2} give {"events":
 * [{"a":1}],"sessions": [{"s":2}],"timestamp": "…"}.
 */
@file:JvmName("CSAnalyticsHTTPSessionManagerKt")

package com.calvotro.clover_app.analytics

import com.calvotro.clover_app.helpers.getCurrentSystemTimeAsSyncFormat

fun generateRequestString(
    eventData: Map<String, String>,
    sessionData: Map<String, String>,
): String {
    val sb = StringBuilder()
    sb.append("""{"events": [""")
    eventData.values.forEach {
        sb.append("$it,")
    }
    // This assumes at least one entry was added; with an empty map it would delete the opening
    // bracket, which is why pushData rejects empty maps.
    sb.deleteCharAt(sb.length - 1)  // remove trailing comma
    sb.append("""],"sessions": [""")
    sessionData.values.forEach {
        sb.append("$it,")
    }
    sb.deleteCharAt(sb.length - 1)
    // trimIndent drops the blank first and last lines and the indentation, so this appends a
    // single line.
    sb.append("""
                      ],"timestamp": "${getCurrentSystemTimeAsSyncFormat()}"}
        """.trimIndent())
    return sb.toString()
}
