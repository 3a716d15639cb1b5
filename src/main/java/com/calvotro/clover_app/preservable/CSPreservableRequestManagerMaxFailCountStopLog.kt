/*
 * Builds the debug line reporting that the request's group has too many failures, with its
 * priority, current count and maximum, and that new requests stop.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerMaxFailCountStopLog(
    private val request: CSPreservableRequest,
    private val groupFailCount: Int,
    private val maxFailCount: Int
) : () -> String {
    override fun invoke(): String {
        return "|MANAGER|too much failures in ${request.groupIdentifier} @priority ${request.priority}, count:${groupFailCount}, max:$maxFailCount, stop new requests"
    }
}
