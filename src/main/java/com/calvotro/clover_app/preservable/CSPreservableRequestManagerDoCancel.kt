/*
 * Turns a request into its cancel request and queues that through addRequest, but only when the
 * request's cloud request carries a cancel URL.
 */
package com.calvotro.clover_app.preservable

import com.calvotro.clover_app.helpers.CSLogHelper

internal suspend fun CSPreservableRequestManager.doCancel(request: CSPreservableRequest) {
    if (request.cloudRequest.cancelURLString == null) {
        return
    }

    CSLogHelper.debugLog("CSPR_Manager", CSPreservableRequestManagerDoCancelLog(request))
    val cancelRequest = request.createCancelRequest()

    // If createCancelRequest yields null, the function returns here and nothing is queued.
    addRequest(request = cancelRequest ?: return)
}
