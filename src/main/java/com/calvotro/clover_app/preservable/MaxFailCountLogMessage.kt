/*
 * Builds a manager log line, when invoked, saying a request reached its maximum fail count.
 */
package com.calvotro.clover_app.preservable

internal class MaxFailCountLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|reached maxFailCount ${request.debugId}"
}
