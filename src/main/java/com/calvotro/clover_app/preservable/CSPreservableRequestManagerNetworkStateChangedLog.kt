/*
 * Builds the debug line for a network state change, printing the state through its toString, with
 * no thread name.
 */
package com.calvotro.clover_app.preservable

import com.calvotro.clover_app.helpers.CSNetworkStateManager

internal class CSPreservableRequestManagerNetworkStateChangedLog(private val state: CSNetworkStateManager.NetworkState): () -> String {
    override fun invoke(): String {
        return "onNetworkStateChanged $state"
    }

}
