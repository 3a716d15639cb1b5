/*
 * Logs a retry with the request's remaining retry count and the name of the thread invoking the
 * message.
 */
package com.calvotro.clover_app.preservable

internal class RetryRequestLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|${request.debugId} retry, ${request.leftRetryCount}times left @${Thread.currentThread().name}"
}
