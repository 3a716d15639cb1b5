/*
 * Builds a manager log line, when invoked, saying the work state disallows a request.
 */
package com.calvotro.clover_app.preservable

internal class WorkStateNotAllowedLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|work state not allowed ${request.debugId}"
}
