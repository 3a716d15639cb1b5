/*
 * Logs the start of a request with its group and the name of the thread invoking the message.
 */
package com.calvotro.clover_app.preservable

internal class StartRequestLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|startRequest: ${request.debugId} in ${request.groupIdentifier} @${Thread.currentThread().name}"
}
