/*
 * Contract for connectivity queries and listener registration, using CSNetworkStateManager's
 * nested state enum and listener types.
 */
package com.calvotro.clover_app.helpers

interface CSNetworkStateManagerInterface {
    fun isAvailable(): Boolean
    fun isCellular(): Boolean
    fun isWifi(): Boolean
    fun notifyNetworkStateChanged(networkState: CSNetworkStateManager.NetworkState)
    fun setNetworkChangeListener(listener: CSNetworkStateManager.NetworkChangeListener)
}
