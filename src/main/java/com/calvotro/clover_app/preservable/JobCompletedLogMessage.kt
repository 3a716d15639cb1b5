/*
 * Builds a manager log line, when invoked, marking a request's job completed.
 */
package com.calvotro.clover_app.preservable

internal class JobCompletedLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|job completed ${request.debugId}"
}
