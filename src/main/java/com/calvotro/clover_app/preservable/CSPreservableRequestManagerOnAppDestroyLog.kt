/*
 * Shared lifecycle debug line for app destruction, with no thread name.
 */
package com.calvotro.clover_app.preservable

internal data object CSPreservableRequestManagerOnAppDestroyLog: () -> String {

    override fun invoke(): String {
        return "|Lifecycle|onAppDestroy"
    }
}
