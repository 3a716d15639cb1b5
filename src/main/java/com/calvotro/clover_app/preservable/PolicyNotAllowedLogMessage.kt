/*
 * Builds a manager log line, when invoked, saying policy disallows a request.
 */
package com.calvotro.clover_app.preservable

internal class PolicyNotAllowedLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|policy not allowed ${request.debugId}"
}
