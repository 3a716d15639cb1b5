/*
 * Builds a manager log line, when invoked, saying a request's job already exists.
 */
package com.calvotro.clover_app.preservable

internal class JobExistsLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|job exists ${request.debugId}"
}
