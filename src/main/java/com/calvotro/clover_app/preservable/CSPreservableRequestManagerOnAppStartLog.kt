/*
 * Shared lifecycle debug line that onAppStart logs before restoring the queue.
 */
package com.calvotro.clover_app.preservable

internal data object CSPreservableRequestManagerOnAppStartLog: () -> String {

    override fun invoke(): String {
        return "|Lifecycle|onAppStart"
    }
}
