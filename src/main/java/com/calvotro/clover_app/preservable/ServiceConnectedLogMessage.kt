/*
 * A single shared log line, with no request data, reporting that the service connected.
 */
package com.calvotro.clover_app.preservable

internal object ServiceConnectedLogMessage : () -> String {
    override operator fun invoke() = "|MANAGER|onServiceConnected"
}
