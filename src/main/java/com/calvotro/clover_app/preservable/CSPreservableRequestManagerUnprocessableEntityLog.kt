/*
 * Builds the debug line marking a request as unprocessable_entity, without a thread name.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerUnprocessableEntityLog(private val request: CSPreservableRequest): () -> String {
    override fun invoke(): String {
        return "|MANAGER|${request.debugId} is unprocessable_entity"
    }

}
