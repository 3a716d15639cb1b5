/*
 * Maps a network state to a manager call when invoked: NONE pauses requests, WIFI and CELLULAR
 * resume them, and any other state does nothing. It suspends while that manager call runs.
 */
package com.calvotro.clover_app.preservable

import com.calvotro.clover_app.helpers.CSNetworkStateManager

internal class NetworkStateChangedAction(private val state: CSNetworkStateManager.NetworkState, private val manager: CSPreservableRequestManager) {
    suspend operator fun invoke() {
        when (state) {
            CSNetworkStateManager.NetworkState.NONE -> manager.pauseRequests()
            CSNetworkStateManager.NetworkState.WIFI -> manager.resumeRequests()
            CSNetworkStateManager.NetworkState.CELLULAR -> manager.resumeRequests()
            else -> {}
        }
    }
}
