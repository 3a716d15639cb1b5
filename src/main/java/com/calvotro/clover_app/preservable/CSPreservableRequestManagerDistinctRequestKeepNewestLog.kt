/*
 * Lazily builds the debug line saying the request was deleted under the KEEP_NEWEST rule, naming
 * the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDistinctRequestKeepNewestLog(
    private val request: CSPreservableRequest
): () -> String {
    override fun invoke(): String {
        return "|MANAGER|KEEP_NEWEST ${request.debugId} deleted @${Thread.currentThread().name}"
    }

}
