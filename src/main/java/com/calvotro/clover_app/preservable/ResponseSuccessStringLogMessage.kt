/*
 * Logs a request's whole string response, together with the name of the thread that invokes the
 * message.
 */
package com.calvotro.clover_app.preservable

internal class ResponseSuccessStringLogMessage(private val request: CSPreservableRequest, private val responseString: String) : () -> String {
    override operator fun invoke() = "|MANAGER|${request.debugId} onRequestResponseSuccessString $responseString @${Thread.currentThread().name}"
}
