/*
 * A single shared log line, with no request data, reporting that the service disconnected.
 */
package com.calvotro.clover_app.preservable

internal object ServiceDisconnectedLogMessage : () -> String {
    override operator fun invoke() = "|MANAGER|onServiceDisconnected"
}
