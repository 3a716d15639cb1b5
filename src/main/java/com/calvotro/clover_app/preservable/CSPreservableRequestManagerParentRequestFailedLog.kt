/*
 * Lazily builds the debug line reporting that the parent request with the given id failed, naming
 * the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerParentRequestFailedLog(
    private val parentRequestId: String
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|parent requests:$parentRequestId failed @${Thread.currentThread().name}"
    }
}
