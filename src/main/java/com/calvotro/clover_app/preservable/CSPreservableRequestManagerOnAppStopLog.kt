/*
 * Shared lifecycle debug line for app stop, with no thread name.
 */
package com.calvotro.clover_app.preservable

internal data object CSPreservableRequestManagerOnAppStopLog: () -> String {

    override fun invoke(): String {
        return "|Lifecycle|onAppStop"
    }
}
