/*
 * Two-value run state, visible only inside this module.
 */
package com.calvotro.clover_app.preservable

internal enum class CSPreservableRequestWorkState {
    RUNNING,
    STOP
}
