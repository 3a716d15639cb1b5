/*
 * Lazily builds the debug line reporting that a delayed request counts as executed and is skipped,
 * naming the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerCheckAndStartQueueSkippedLog(
    private val request: CSPreservableRequest
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|delay executed ${request.debugId} , skipped @${Thread.currentThread().name}"
    }
}
