/*
 * On app start, restores the queue from the database, then calls resetAllFailCount, then resumes
 * requests only if the network is available, otherwise just logging.
 */
package com.calvotro.clover_app.preservable

import com.calvotro.clover_app.helpers.CSLogHelper

internal suspend fun CSPreservableRequestManager.onAppStart() {
    CSLogHelper.debugLog("CSPR_Manager", CSPreservableRequestManagerOnAppStartLog)
    repository.restoreQueueFromDb()

    resetAllFailCount()

    if (networkStateManager.isAvailable()) {
        resumeRequests()
    } else {
        CSLogHelper.debugLog("CSPR_Manager", CSPreservableRequestManagerNetworkUnavailableLog)
    }
}
