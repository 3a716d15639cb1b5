/*
 * Builds a manager log line for a canceled job when invoked; throwable must be a
 * CancellationException for the cast to succeed.
 */
package com.calvotro.clover_app.preservable

import java.util.concurrent.CancellationException

internal class JobCanceledLogMessage(private val request: CSPreservableRequest, private val throwable: Throwable?) : () -> String {
    override operator fun invoke() = "|MANAGER|job canceled ${request.debugId} message: ${(throwable as CancellationException).message}"
}
