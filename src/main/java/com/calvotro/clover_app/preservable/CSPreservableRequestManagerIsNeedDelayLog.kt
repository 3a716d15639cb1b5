/*
 * Lazily builds the debug line saying a request needs a delay, naming the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerIsNeedDelayLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|need delay ${request.debugId} @${Thread.currentThread().name}"
    }
}
