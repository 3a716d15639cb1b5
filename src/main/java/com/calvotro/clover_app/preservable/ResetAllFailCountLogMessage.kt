/*
 * A single shared log line, with no request data, reporting a reset of all fail counts.
 */
package com.calvotro.clover_app.preservable

internal object ResetAllFailCountLogMessage : () -> String {
    override operator fun invoke() = "|MANAGER|resetAllFailCount"
}
