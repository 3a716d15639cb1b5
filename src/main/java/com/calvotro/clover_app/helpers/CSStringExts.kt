package com.calvotro.clover_app.helpers

/**
 * 判断字符串是否等于 "1" 或 "true"
 */
fun String.asBoolean(): Boolean {
    // Exact, case-sensitive match: "TRUE", " 1" or "yes" all give false.
    return "1" == this || "true" == this
}
