/*
 * Logs a failed request with its response and exception message; when either is null, the text
 * shows "null".
 */
package com.calvotro.clover_app.preservable

import okhttp3.Response

internal class ResponseFailLogMessage(private val request: CSPreservableRequest, private val response: Response?, private val exception: Exception?) : () -> String {
    override operator fun invoke() = "|MANAGER|${request.debugId} failed $response @${Thread.currentThread().name}, ${exception?.message}"
}
