/*
 * Builds a manager log line, when invoked, saying the network state disallows a request.
 */
package com.calvotro.clover_app.preservable

internal class NetworkStateNotAllowedLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|network state not allowed ${request.debugId}"
}
