/*
 * Lazily builds the debug line saying the request was ignored under the KEEP_OLDEST rule, naming
 * the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDistinctRequestKeepOldestLog(
    private val request: CSPreservableRequest): () -> String {
    override fun invoke(): String {
        return "|MANAGER|KEEP_OLDEST\uff0c ${request.debugId} is ignored @${Thread.currentThread().name}"
    }

}
