/*
 * Shared lifecycle debug line that onAppStart logs when the network is unavailable.
 */
package com.calvotro.clover_app.preservable

internal data object CSPreservableRequestManagerNetworkUnavailableLog: () -> String {

    override fun invoke(): String {
        return "|Lifecycle|network not available"
    }
}
