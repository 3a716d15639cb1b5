/*
 * Shared factory that makes a new CSPreservableRequestController on each invoke, so callers never
 * share one controller.
 */
package com.calvotro.clover_app.preservable

internal data object CSPreservableRequestManagerControllerFactory : () -> CSPreservableRequestController {
    override fun invoke(): CSPreservableRequestController {
        return CSPreservableRequestController()
    }
}
