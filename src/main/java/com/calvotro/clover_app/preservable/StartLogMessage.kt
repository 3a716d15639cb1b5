/*
 * A shared log line marking the start of a check, naming the invoking thread.
 */
package com.calvotro.clover_app.preservable

internal object StartLogMessage : () -> String {
    override operator fun invoke() = "|MANAGER|start checking @${Thread.currentThread().name}"
}
