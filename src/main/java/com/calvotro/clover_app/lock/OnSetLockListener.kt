package com.calvotro.clover_app.lock

/**
 * Declares one no-argument onSuccess callback.
 */
interface OnSetLockListener {
    fun onSuccess()
}
