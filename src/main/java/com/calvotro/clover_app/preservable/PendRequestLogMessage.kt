/*
 * Logs pending a new request with its group; the thread named is whichever invokes the message.
 */
package com.calvotro.clover_app.preservable

internal class PendRequestLogMessage(private val request: CSPreservableRequest) : () -> String {
    override operator fun invoke() = "|MANAGER|pend new request ${request.debugId} in ${request.groupIdentifier} @${Thread.currentThread().name}"
}
