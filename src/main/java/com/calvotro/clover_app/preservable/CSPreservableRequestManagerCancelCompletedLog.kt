/*
 * Lazily builds the debug line reporting a request as completed during cancel, with the invoking
 * thread's name.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerCancelCompletedLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|${request.debugId} is completed @${Thread.currentThread().name}"
    }
}
