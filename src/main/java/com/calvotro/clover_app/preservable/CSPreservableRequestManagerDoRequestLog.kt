/*
 * Lazily builds the debug line for running a request, naming the thread that calls invoke.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDoRequestLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|doRequest ${request.debugId} @${Thread.currentThread().name}"
    }
}
