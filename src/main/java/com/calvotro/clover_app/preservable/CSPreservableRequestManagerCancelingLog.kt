/*
 * Lazily builds the debug line reporting a request as canceling, naming the thread that calls
 * invoke.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerCancelingLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|${request.debugId} canceling @${Thread.currentThread().name}"
    }
}
