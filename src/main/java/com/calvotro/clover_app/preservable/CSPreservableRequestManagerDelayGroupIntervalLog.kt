/*
 * Lazily builds the debug line saying a request is delayed by a fixed interval in milliseconds
 * within its group, naming the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerDelayGroupIntervalLog(private val request: CSPreservableRequest, private val fixedDelayInterval: Long):
    () -> String {
    override fun invoke(): String {
        return "|MANAGER|delayed ${request.debugId} ${fixedDelayInterval}ms in ${request.groupIdentifier} @${Thread.currentThread().name}"
    }
}
