/*
 * Lazily builds the debug line for a duplicate request, showing whether its request id and its
 * merge id each already exist, plus the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDistinctRequestDuplicateLog(
    private val request: CSPreservableRequest,
    private val isRequestIdExist: Boolean,
    private val isMergeIdExist: Boolean): () -> String {
    override fun invoke(): String {
        return "|MANAGER|${request.debugId} duplicated, isRequestIdExist:${isRequestIdExist}, isMergeIdExist:${isMergeIdExist} @${Thread.currentThread().name}"
    }
}
