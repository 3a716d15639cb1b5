/*
 * Tracks connectivity and reports it as WIFI, CELLULAR or NONE. Building an instance registers a
 * ConnectivityManager callback: the default network on API 24+, or any internet-capable network on
 * API 21–23. Its onAvailable and onLost handlers push a state to the one listener set through
 * setNetworkChangeListener. getNetworkState queries the active network on demand, and the is*
 * checks derive from it. That listener is the only mutable state, and events that arrive before it
 * is set are dropped.
 */
package com.calvotro.clover_app.helpers

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat

class CSNetworkStateManager(val context: Application): CSNetworkStateManagerInterface {
    // Members
    private var listener: NetworkChangeListener? = null
    /**
     * Lazy, so the service is looked up on first use, which is the registration in init.
     */
    private val connectivityManager by lazy {
        ContextCompat.getSystemService(context, ConnectivityManager::class.java) as ConnectivityManager
    }

    private var networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Re-queries the active network instead of inspecting the network argument, so the
            // reported state is whatever is active now.
            val networkState = getNetworkState()
            Log.d(TAG, "Network Available: $networkState")
            notifyNetworkStateChanged(networkState)
        }
        override fun onLost(network: Network) {
            Log.d(TAG, "Network Unavailable")
            // Reports NONE on any loss; with the default-network callback, onAvailable for the new
            // default network then sends the new state.
            notifyNetworkStateChanged(NetworkState.NONE)
        }
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        } else {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        }
    }

    // Current network transport: Wi-Fi, cellular or none
    @Suppress("DEPRECATION")
    fun getNetworkState(): NetworkState {
        // Wi-Fi is checked before cellular, so a network with both transports reports WIFI. Other
        // transports such as Ethernet report NONE even when connected, and any exception also
        // returns NONE.
        try {
            val cm  = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = cm?.activeNetwork?.let {
                    cm.getNetworkCapabilities(it)
                } ?: return NetworkState.NONE

                // when(true) takes the first branch whose condition holds.
                return when (true) {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> { NetworkState.WIFI }
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> { NetworkState.CELLULAR }
                    else -> {NetworkState.NONE}
                }
            } else {
                val networkType = cm?.activeNetworkInfo?.type ?: return NetworkState.NONE
                return when (networkType) {
                    ConnectivityManager.TYPE_MOBILE -> { NetworkState.CELLULAR }
                    ConnectivityManager.TYPE_WIFI -> { NetworkState.WIFI }
                    else -> { NetworkState.NONE }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return NetworkState.NONE
    }

    // Api level aware verification of network capability
    @Suppress("DEPRECATION")
    fun hasNetworkCapability(context: Context): Boolean {
        // On API 23+ this needs both INTERNET and VALIDATED, so a connected network without
        // validated internet returns false. Older APIs check available and connected on the legacy
        // info.
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return false
                return when (true) {
                    (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) -> { true }
                    else -> {false}
                }
            } else {
                return cm?.activeNetworkInfo?.run {
                    isAvailable && isConnected
                } ?: false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Each call queries the system again rather than using the last callback state.
     */
    override fun isAvailable(): Boolean = getNetworkState() != NetworkState.NONE
    override fun isCellular(): Boolean = getNetworkState() == NetworkState.CELLULAR
    override fun isWifi(): Boolean = getNetworkState() == NetworkState.WIFI
    override fun notifyNetworkStateChanged(networkState: NetworkState) {
        // Does nothing when no listener has been set.
        listener?.onNetworkStateChanged(networkState)
    }

    override fun setNetworkChangeListener(listener: NetworkChangeListener) {
        // Replaces any earlier listener; only one is notified.
        this.listener = listener
    }

    enum class NetworkState {
        WIFI,
        CELLULAR,
        NONE
    }

    interface NetworkChangeListener {
        fun onNetworkStateChanged(networkState: NetworkState)
    }

    companion object {
        const val TAG = "CSNetworkStateManager"
    }
}
