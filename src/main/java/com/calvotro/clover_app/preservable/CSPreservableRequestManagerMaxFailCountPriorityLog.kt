/*
 * Builds the debug line reporting too many failures in the request's group while noting
 * PRIORITY_VERY_HIGH, with the group's fail count.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestManagerMaxFailCountPriorityLog(
    private val request: CSPreservableRequest,
    private val groupFailCount: Int,
): () -> String {
    override fun invoke(): String {
        return "|MANAGER|too much failures in ${request.groupIdentifier} but is PRIORITY_VERY_HIGH count:${groupFailCount}"
    }
}
