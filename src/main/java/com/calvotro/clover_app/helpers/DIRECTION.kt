package com.calvotro.clover_app.helpers

/**
 * The edge a banner slides in from.
 */
enum class DIRECTION {
    TOP, BOTTOM
}
