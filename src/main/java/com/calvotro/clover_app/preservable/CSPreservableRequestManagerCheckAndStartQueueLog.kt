/*
 * Shared debug line for a queue check, naming the thread that calls invoke.
 */
package com.calvotro.clover_app.preservable

internal data object CSPreservableRequestManagerCheckAndStartQueueLog: () -> String {

    override fun invoke(): String {
        return "|MANAGER|checkAndStartQueue @${Thread.currentThread().name}"
    }
}
