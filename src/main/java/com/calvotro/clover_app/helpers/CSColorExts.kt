/*
 * Parses color text leniently and darkens colors by a fixed amount.
 */
package com.calvotro.clover_app.helpers

import android.graphics.Color
import androidx.core.graphics.ColorUtils

fun String.asColor(): Int {
    val result = if (!this.startsWith("#")) "#$this" else this
    return try {
        Color.parseColor(result)
    } catch (e: Exception) {
        Color.WHITE
    }
}

fun getDarken(color: Int): Int {
    // Opaque white becomes 229 in each channel.
    return ColorUtils.blendARGB(color, Color.BLACK, 0.1f)
}
