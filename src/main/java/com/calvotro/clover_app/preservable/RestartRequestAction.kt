/*
 * Restarts processing after a request: the manager first runs its finish check for that request,
 * then calls start again.
 */
package com.calvotro.clover_app.preservable

internal class RestartRequestAction(private val manager: CSPreservableRequestManager, private val request: CSPreservableRequest) {
    suspend operator fun invoke() {
        manager.checkOnFinish(request)
        manager.start()
    }
}
