/*
 * Lazily builds the debug line logged by doCancel before a cancel request is made, naming the
 * invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDoCancelLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|doCancel ${request.debugId} @${Thread.currentThread().name}"
    }
}
