/*
 * Holds a shared running or paused flag that starts as RUNNING and is switched by pause() and
 * start(). The field is @Volatile, so isPause and isRunning see the latest write without taking
 * the lock.
 */
package com.calvotro.clover_app.preservable

internal class CSPreservableRequestController {
    @Volatile
    private var workState   = CSPreservableRequestWorkState.RUNNING

    val isPause: Boolean get() = workState == CSPreservableRequestWorkState.STOP
    val isRunning: Boolean get() = workState == CSPreservableRequestWorkState.RUNNING

    @Synchronized
    fun pause() {
        workState = CSPreservableRequestWorkState.STOP
    }

    @Synchronized
    fun start() {
        workState = CSPreservableRequestWorkState.RUNNING
    }
}
