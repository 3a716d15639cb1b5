/*
 * Logs a request that succeeded as a file, with the HTTP status code, the status message and the
 * invoking thread's name.
 */
package com.calvotro.clover_app.preservable

import okhttp3.Response

internal class ResponseSuccessFileLogMessage(private val request: CSPreservableRequest, private val response: Response) : () -> String {
    override operator fun invoke() = "|MANAGER|${request.debugId} onRequestResponseSuccessFile ${response.code}: ${response.message} @${Thread.currentThread().name}"
}
