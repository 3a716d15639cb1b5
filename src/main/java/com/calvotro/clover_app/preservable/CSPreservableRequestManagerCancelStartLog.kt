/*
 * Lazily builds the debug line for the start of a request's cancel, naming the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerCancelStartLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|cancel ${request.debugId} @${Thread.currentThread().name}"
    }
}
